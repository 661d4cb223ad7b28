/*
 * Lists courses with a cover image, title and introduction, and a tap opens CourseActivity with
 * the course id and this adapter's modularId. Constructing the adapter without arguments makes
 * modularId 1, and that value goes unchanged into every launch intent.
 */
package com.pelralix.sleeper.zsqs.adapter

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.pelralix.sleeper.mts.tools.glide.GlideUtil
import com.pelralix.sleeper.zsqs.R
import com.pelralix.sleeper.zsqs.entity.CourseEntity
import com.pelralix.sleeper.zsqs.mvp.activity.course.CourseActivity

class CourseAdapter(
        val modularId: Int = 1
) : BaseQuickAdapter<CourseEntity,
        CourseAdapter.CourseView>(R.layout.item_course) {

    override fun convert(helper: CourseView, course: CourseEntity) {
        GlideUtil.ImageLoad(mContext, course.cover, helper.courseCover, true)
        helper.courseTitle.text = course.title
        helper.courseBrief.text = course.introduction

        // A fresh listener is set on each bind and captures that bind's course, so a recycled row
        // view opens the course it currently shows.
        helper.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                mContext.startActivity(Intent(mContext, CourseActivity::class.java)
                        .putExtra("id", course.id)
                        .putExtra("modularId", modularId))
            }
        })

    }

    /**
     * Fields are typed as non-null views, so the layout must contain these three ids.
     */
    class CourseView(itemView: View) : BaseViewHolder(itemView) {
        val courseCover: ImageView = itemView.findViewById(R.id.courseCover)
        val courseTitle: TextView = itemView.findViewById(R.id.courseTitle)
        val courseBrief: TextView = itemView.findViewById(R.id.courseBrief)
    }

}
