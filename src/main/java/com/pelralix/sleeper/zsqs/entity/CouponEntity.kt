package com.pelralix.sleeper.zsqs.entity

/**
 * 优惠券实体类
 */
data class CouponEntity(val id: Int,
                        val name: String,
                        val money: Int,
                        val startTime: String,
                        val endTime: String
)
