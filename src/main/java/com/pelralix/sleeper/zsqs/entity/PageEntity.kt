package com.pelralix.sleeper.zsqs.entity

import com.google.gson.annotations.SerializedName

/**
 * 分页
 *
 * @param E         数据类型
 * @param page      当前页
 * @param max       最大页
 * @param data      数据
 */
data class PageEntity<E>(
        @SerializedName("current")
        val page: Int,
        @SerializedName("pages")
        val max: Int,
        @SerializedName("records")
        val data: List<E>?
)
