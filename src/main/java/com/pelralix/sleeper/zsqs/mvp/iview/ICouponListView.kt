/*
 * Declares one callback that hands a view a plain List of CouponEntity rather than a page.
 */
package com.pelralix.sleeper.zsqs.mvp.iview

import com.pelralix.sleeper.mts.base.IBaseView
import com.pelralix.sleeper.zsqs.entity.CouponEntity

interface ICouponListView : IBaseView {
    fun couponListSuccess(result: List<CouponEntity>)
}
