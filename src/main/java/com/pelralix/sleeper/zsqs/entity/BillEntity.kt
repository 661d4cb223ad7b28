/*
 * One bill record; only id is non-null, and money is kept as text.
 */
package com.pelralix.sleeper.zsqs.entity

data class BillEntity(
    val id: Int,
    val consumerId: Int?,
    val money: String?,
    val describe: String?,
    val createdTime: String?
)
