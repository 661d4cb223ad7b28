/*
 * Declares one callback that delivers a single CourseEntity; no failure callback is declared.
 */
package com.pelralix.sleeper.zsqs.mvp.iview

import com.pelralix.sleeper.mts.base.IBaseView
import com.pelralix.sleeper.zsqs.entity.CourseEntity

interface IOfflineDetailView : IBaseView {
    fun offlineDetailSuccess(result: CourseEntity)
}
