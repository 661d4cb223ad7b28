/*
 * Holds one home-page category and its course lists as a multi-item entity, so a multi-type list
 * adapter can show it.
 */
package com.pelralix.sleeper.zsqs.entity

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * 首页课程
 * 对应数据类型和布局 Type 2
 */
data class IndexCateEntity(
        val id: Int,
        val name: String,
        val courses: List<CourseEntity>,
        val categoryId: Int,
        val categoryName: String,
        val courseDtos: List<CourseEntity>,
        val courseEqDtos: List<CourseEntity>) : MultiItemEntity {
    /**
     * Every instance returns 2, whatever its lists contain, which selects the layout registered
     * for type 2.
     */
    override fun getItemType(): Int = 2
}
