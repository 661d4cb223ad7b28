/*
 * Declares one callback that gives a view a single CourseEntity; there is no failure callback.
 */
package com.pelralix.sleeper.zsqs.mvp.iview

import com.pelralix.sleeper.mts.base.IBaseView
import com.pelralix.sleeper.zsqs.entity.CourseEntity

interface ICourseBriefView : IBaseView {
    fun initSuccess(result: CourseEntity)
}
