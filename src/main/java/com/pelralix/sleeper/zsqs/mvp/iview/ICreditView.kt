/*
 * Declares how a view receives one page of CreditEntity records, or a failure signal that carries
 * no error detail.
 */
package com.pelralix.sleeper.zsqs.mvp.iview

import com.pelralix.sleeper.mts.base.IBaseView
import com.pelralix.sleeper.zsqs.entity.CreditEntity
import com.pelralix.sleeper.zsqs.entity.PageEntity

interface ICreditView : IBaseView {
    /**
     * 获取积分成功
     */
    fun getCreditListSuccess(result: PageEntity<CreditEntity>)

    /**
     * 获取积分失败
     */
    fun getCreditListError()
}
