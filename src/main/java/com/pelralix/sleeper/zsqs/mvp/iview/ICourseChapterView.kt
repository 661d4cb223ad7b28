/*
 * Declares one callback that gives a view a ChapterListEntity; failures have no callback here.
 */
package com.pelralix.sleeper.zsqs.mvp.iview

import com.pelralix.sleeper.mts.base.IBaseView
import com.pelralix.sleeper.zsqs.entity.ChapterListEntity

interface ICourseChapterView : IBaseView {
    fun initChapterSuccess(result: ChapterListEntity)
}
