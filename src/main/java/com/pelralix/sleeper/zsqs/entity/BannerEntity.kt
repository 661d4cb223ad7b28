/*
 * One banner's id, URL, title and target page; strings default empty.
 */
package com.pelralix.sleeper.zsqs.entity

data class BannerEntity(
        val id: Int = 0,
        val bannerUrl: String? = "",
        val title: String? = "",
        val targetPage: String? = ""
)
