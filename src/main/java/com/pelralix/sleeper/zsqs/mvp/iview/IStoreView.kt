/*
 * Declares a single argument-free success callback with no failure counterpart.
 */
package com.pelralix.sleeper.zsqs.mvp.iview

import com.pelralix.sleeper.mts.base.IBaseView

interface IStoreView : IBaseView {
    fun addStoreSuccess()
}
