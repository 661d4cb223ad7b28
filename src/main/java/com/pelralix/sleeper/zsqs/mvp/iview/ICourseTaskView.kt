/*
 * Declares a single no-argument callback that reports that adding integral succeeded.
 */
package com.pelralix.sleeper.zsqs.mvp.iview

import com.pelralix.sleeper.mts.base.IBaseView

interface ICourseTaskView : IBaseView {
    fun addIntegralSuccess()
}
