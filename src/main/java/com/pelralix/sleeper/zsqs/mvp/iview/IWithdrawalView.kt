/*
 * Declares one no-argument success callback; this interface declares no failure callback.
 */
package com.pelralix.sleeper.zsqs.mvp.iview

import com.pelralix.sleeper.mts.base.IBaseView

interface IWithdrawalView : IBaseView {
    fun withdrawalSuccess()
}
