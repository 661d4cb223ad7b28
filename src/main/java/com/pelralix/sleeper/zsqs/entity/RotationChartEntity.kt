/*
 * Wraps a banner list, empty by default, as one multi-type list item of type 0.
 */
package com.pelralix.sleeper.zsqs.entity

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * 轮播图
 *
 */
data class RotationChartEntity(val banners: List<BannerEntity>? = ArrayList()): MultiItemEntity {

    override fun getItemType(): Int {
        return 0                                //轮播图
    }
}
