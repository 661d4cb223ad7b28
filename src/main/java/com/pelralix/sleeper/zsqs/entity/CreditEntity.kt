package com.pelralix.sleeper.zsqs.entity

/**
 * 积分实体类
 */
data class CreditEntity(val id: Int,
                        val consumerId: Int?,
                        val num: Int?,
                        val content: String?,
                        val createdTime: String?) {
}
