/*
 * One category record whose six fields are all required and non-null.
 */
package com.pelralix.sleeper.zsqs.entity

data class CategoryEntity(
    val id: Int,
    val name: String,
    val title: String,
    val img: String,
    val modularId: Int,
    val createdTime: String
)
