/*
 * Bundles a mutable chapter list with an integer sort and a Long time.
 */
package com.pelralix.sleeper.zsqs.entity

data class ChapterListEntity(
    val list: MutableList<ChapterEntity>,
    val sort: Int,
    val time: Long
)
