package com.pelralix.sleeper.mts.base

/**
 * What every screen offers its presenters: loading indicators, toasts and the error state.
 */
interface IBaseView {

    fun showLoading()

    fun showLoading(msg: String)

    fun closeLoading()

    fun initLoading()

    fun closeInitLoading()

    fun showToast(msg: String)

    fun initError()
}
