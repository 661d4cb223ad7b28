/*
 * Declares how a view receives one page of CourseEntity items, or a failure signal that carries no
 * detail.
 */
package com.pelralix.sleeper.zsqs.mvp.iview

import com.pelralix.sleeper.mts.base.IBaseView
import com.pelralix.sleeper.zsqs.entity.CourseEntity
import com.pelralix.sleeper.zsqs.entity.PageEntity

interface ICollectionCourseView : IBaseView {
    fun courseCollectionSuccess(result: PageEntity<CourseEntity>)

    fun courseCollectionError()
}
