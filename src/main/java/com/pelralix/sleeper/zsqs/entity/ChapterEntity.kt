/*
 * Carries one chapter record with its two task lists and mutable display fields; it is
 * Serializable and reports a fixed item type to a multi-type list adapter.
 */
package com.pelralix.sleeper.zsqs.entity

import com.chad.library.adapter.base.entity.MultiItemEntity
import java.io.Serializable

data class ChapterEntity(
    val id: Int,
    val title: String? = "",
    val createdTime: String? = "",
    val detailUrl: String? = "",
    val taskId: MutableList<TaskEntity>? = arrayListOf(),
    val tasks: MutableList<TaskEntity>? = arrayListOf(),
    val partake: String? = "",
    val detail: String? = "",
    val modId: String? = "",
    val isFree: String? = "",
    val image: String? = "",
    val courseId: String? = "",
    val sort: Int,
    val introduction: String? = "",
    var time: String = "0",
    var timeSize: String = "0",
    var mine_detailTime: String = "",
    var mine_chapterdes: String = "未查询"
) : Serializable, MultiItemEntity {
    /**
     * Returns 11 for every instance, so the adapter uses one layout for all chapters.
     */
    override fun getItemType(): Int {
        return 11
    }
}
