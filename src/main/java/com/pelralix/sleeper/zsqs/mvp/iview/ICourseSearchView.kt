/*
 * Declares callbacks for category lists, for search results in paged or plain-list form, and for a
 * search failure.
 */
package com.pelralix.sleeper.zsqs.mvp.iview

import com.pelralix.sleeper.mts.base.IBaseView
import com.pelralix.sleeper.zsqs.entity.CategoryEntity
import com.pelralix.sleeper.zsqs.entity.CourseEntity
import com.pelralix.sleeper.zsqs.entity.PageEntity

interface ICourseSearchView : IBaseView {
    /**
     * 获取分类成功
     */
    fun getCateSuccess(result: List<CategoryEntity>)

    /**
     * 搜索成功
     */
    fun courseSearchSuccess(result: PageEntity<CourseEntity>)

    /**
     * Overloads the paged variant, and the argument's static type, List or PageEntity, decides
     * which one runs.
     */
    fun courseSearchSuccess(result: List<CourseEntity>)

    /**
     * 搜索失败
     */
    fun courseSearchError()
}
