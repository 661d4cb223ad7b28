/*
 * Declares a callback that delivers a WithdrawalEntity list and a separate getListFinish signal
 * with no data.
 */
package com.pelralix.sleeper.zsqs.mvp.iview

import com.pelralix.sleeper.mts.base.IBaseView
import com.pelralix.sleeper.zsqs.entity.WithdrawalEntity

interface IDetailedWithdrawalView : IBaseView {
    fun getListFinish()
    fun getListSuccess(result: List<WithdrawalEntity>)
}
