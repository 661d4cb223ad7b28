/*
 * Callback that the apply presenter invokes after an application is submitted successfully.
 */
package com.pelralix.sleeper.secondexpect.presenter.iview

import com.pelralix.sleeper.mts.base.IBaseView

interface IApplyCourseView : IBaseView {

    fun apply()
}
