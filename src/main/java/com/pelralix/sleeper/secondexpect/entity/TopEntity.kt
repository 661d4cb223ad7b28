/*
 * Bundles banners, categories, course types and an action code into one list item for a multi-type
 * adapter.
 */
package com.pelralix.sleeper.secondexpect.entity

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.pelralix.sleeper.zsqs.entity.BannerEntity

import java.io.Serializable

/**
 * 描述：首页顶部数据
 */
data class TopEntity(
    var bannerList: List<BannerEntity> = mutableListOf(),
    var categoryList: List<CategoryEntity> = mutableListOf(),
    var action: Int,
    var courseTypeList: List<CourseTypeEntity> = mutableListOf()
) : Serializable, MultiItemEntity {

    /**
     * Always reports type 1, which the adapter uses to choose this item's layout.
     */
    override fun getItemType(): Int = 1

}
