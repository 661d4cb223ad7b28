/*
 * Compound view that shows one course as a card: setData loads its cover through GlideUtil and
 * fills the title and introduction. It then makes the whole view open CourseActivity with the
 * course id and the caller's modularId as extras.
 */
package com.pelralix.sleeper.zsqs.widget

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.pelralix.sleeper.mts.tools.glide.GlideUtil
import com.pelralix.sleeper.zsqs.R
import com.pelralix.sleeper.zsqs.entity.CourseEntity
import com.pelralix.sleeper.zsqs.mvp.activity.course.CourseActivity
import kotlinx.android.synthetic.main.item_course.view.*

class MainCourseLinear @JvmOverloads constructor(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    init {
        LayoutInflater.from(context).inflate(R.layout.item_course, this, true)
    }

    fun setData(course: CourseEntity,modularId: Int){
        GlideUtil.ImageLoad(context,course.cover,courseCover,true)
        courseTitle.text = course.title
        courseBrief.text = course.introduction
        // Each call replaces the previous click listener, so a reused view opens the course it was
        // last bound to.
        setOnClickListener {
            context.startActivity(Intent(context,CourseActivity::class.java)
                    .putExtra("id", course.id)
                    .putExtra("modularId",modularId))
        }
    }

}
