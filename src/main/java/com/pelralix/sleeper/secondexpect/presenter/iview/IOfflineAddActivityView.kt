/*
 * View that adds a single onAdd callback to IBaseView.
 */
package com.pelralix.sleeper.secondexpect.presenter.iview

import com.pelralix.sleeper.mts.base.IBaseView

interface IOfflineAddActivityView : IBaseView {
    fun onAdd()
}
