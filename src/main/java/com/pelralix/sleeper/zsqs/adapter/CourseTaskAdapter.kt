/*
 * Binds TaskEntity items to the item_course_task layout through its own holder type; convert sets
 * no views, so each row shows the layout as inflated.
 */
package com.pelralix.sleeper.zsqs.adapter

import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.pelralix.sleeper.zsqs.R
import com.pelralix.sleeper.zsqs.entity.TaskEntity

class CourseTaskAdapter : BaseQuickAdapter<TaskEntity, CourseTaskAdapter.CourseTaskView>(R.layout.item_course_task) {
    override fun convert(helper: CourseTaskView?, item: TaskEntity?) {
    }

    class CourseTaskView(itemView: View) : BaseViewHolder(itemView)
}
