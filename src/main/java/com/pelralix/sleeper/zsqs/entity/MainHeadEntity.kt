/*
 * Bundles banners, a nullable tip and free courses as one list item.
 */
package com.pelralix.sleeper.zsqs.entity

import com.chad.library.adapter.base.entity.MultiItemEntity

data class MainHeadEntity(
    val banners: List<BannerEntity> = arrayListOf(),
    val lastTips: String?,
    val freeCourses: List<CourseEntity> = arrayListOf(),
) : MultiItemEntity {
    /**
     * The constant type 1 lets a multi-item adapter tell this item from other types.
     */
    override fun getItemType(): Int = 1
}
