/*
 * Every field has a default, so the record can be built with no arguments; its fixed item type
 * tells a multi-type adapter which layout to use.
 */
package com.pelralix.sleeper.zsqs.entity

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * 线下活动
 *
 */
data class OfflineEntity(val id: Int = 0, val name: String? = "", val address: String? = "", val cover: String? = "",
                         val synopsis: String? = "", val poster: String? = "", val phone: String? = "",
                         val updatedTime: String? = "", val createdTime: String? = ""): MultiItemEntity {

    /**
     * Type 1 differs from RotationChartEntity's 0, so one adapter can list both kinds.
     */
    override fun getItemType(): Int {
        return 1                                        //默认布局
    }
}
