/*
 * View that receives one record's detail through onInfo, plus an onFinish callback.
 */
package com.pelralix.sleeper.secondexpect.presenter.iview

import com.pelralix.sleeper.mts.base.IBaseView
import com.pelralix.sleeper.secondexpect.entity.RecordsEntity

interface ICourseRecordsDetailActivityView : IBaseView {
    fun onInfo(info : RecordsEntity)
    fun onFinish()
}
