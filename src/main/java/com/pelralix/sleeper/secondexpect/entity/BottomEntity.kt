package com.pelralix.sleeper.secondexpect.entity

import com.chad.library.adapter.base.entity.MultiItemEntity

import java.io.Serializable

data class BottomEntity(
    var courseTypeList: List<CourseTypeEntity> = ArrayList()
) : Serializable, MultiItemEntity {

    // Item type of the bottom section in a multi-type list
    override fun getItemType(): Int {
        // Must match the view type the list adapter registers for this section.
        return 2
    }
}
