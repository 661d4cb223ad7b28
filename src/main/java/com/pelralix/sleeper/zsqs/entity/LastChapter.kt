/*
 * Mutable chapter id and title; both nullable, defaulting to 0 and empty.
 */
package com.pelralix.sleeper.zsqs.entity

data class LastChapter (
    var chapterId:Int? = 0,
    var title: String ? =""
)
