/*
 * Declares one success callback that delivers a ChapterEntity; there is no failure callback here.
 */
package com.pelralix.sleeper.zsqs.mvp.iview

import com.pelralix.sleeper.mts.base.IBaseView
import com.pelralix.sleeper.zsqs.entity.ChapterEntity

interface IChapterView : IBaseView {
    fun initChapterSuccess(result: ChapterEntity)
}
