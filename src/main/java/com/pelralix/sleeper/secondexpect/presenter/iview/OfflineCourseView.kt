/*
 * Callback through which OfflineCoursePresenter hands fetched offline courses to its screen.
 */
package com.pelralix.sleeper.secondexpect.presenter.iview

import com.pelralix.sleeper.mts.base.IBaseView
import com.pelralix.sleeper.zsqs.entity.CourseEntity

interface OfflineCourseView : IBaseView {

    fun onList(courseList: List<CourseEntity>)

}
