/*
 * Immutable lecturer record; all six fields are required and non-null.
 */
package com.pelralix.sleeper.zsqs.entity

data class LecturerEntity(
    val id: Int,
    val headImg: String,
    val name: String,
    val introduction: String,
    val detail: String,
    val createdTime: String,
)
