/*
 * View that receives the purchase record list from its presenter, plus an onFinish callback.
 */
package com.pelralix.sleeper.secondexpect.presenter.iview

import com.pelralix.sleeper.mts.base.IBaseView
import com.pelralix.sleeper.secondexpect.entity.RecordsEntity

interface ICoursePurchaseRecordsActivityView : IBaseView {
    fun records(data :  List<RecordsEntity>)
    fun onFinish()
}
