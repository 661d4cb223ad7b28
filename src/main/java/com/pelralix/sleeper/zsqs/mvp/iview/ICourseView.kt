/*
 * Declares three callbacks: changeColSuccess with an Int, addFabSuccess without data, and dakaxiu
 * taking a CourseEntity.
 */
package com.pelralix.sleeper.zsqs.mvp.iview

import com.pelralix.sleeper.mts.base.IBaseView
import com.pelralix.sleeper.zsqs.entity.CourseEntity

interface ICourseView : IBaseView {
    fun changeColSuccess(value: Int)

    fun addFabSuccess()

    fun dakaxiu(course: CourseEntity)
}
