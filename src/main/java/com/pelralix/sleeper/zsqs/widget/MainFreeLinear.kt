/*
 * Compound view for a free course entry: initData logs the course, loads its cover, sets the title
 * and makes the view open CourseActivity. Only the id extra is sent, whereas MainCourseLinear also
 * passes modularId.
 */
package com.pelralix.sleeper.zsqs.widget

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.pelralix.sleeper.mts.tools.glide.GlideUtil
import com.pelralix.sleeper.mts.tools.logger.MLogger
import com.pelralix.sleeper.zsqs.R
import com.pelralix.sleeper.zsqs.entity.CourseEntity
import com.pelralix.sleeper.zsqs.mvp.activity.course.CourseActivity
import kotlinx.android.synthetic.main.main_free_linear.view.*

class MainFreeLinear @JvmOverloads constructor(context: Context, attributeSet: AttributeSet) : LinearLayout(context, attributeSet) {

    init {
        LayoutInflater.from(context).inflate(R.layout.main_free_linear, this, true)
    }

    fun initData(course: CourseEntity){
        MLogger.e(course.toString())
        GlideUtil.ImageLoad(context, course.cover, freeCover)
        freeTitle.text = course.title
        // The listener captures this course, so rebinding the view replaces the course it opens.
        setOnClickListener {
            context.startActivity(Intent(context,CourseActivity::class.java)
                    .putExtra("id", course.id))
        }

    }
}
