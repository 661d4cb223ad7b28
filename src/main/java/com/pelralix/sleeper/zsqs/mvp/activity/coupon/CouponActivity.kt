/*
 * Shows the coupon screen by handing its layout to BaseActivity; it sets up no views and reads no
 * extras.
 */
package com.pelralix.sleeper.zsqs.mvp.activity.coupon

import com.pelralix.sleeper.mts.base.BaseActivity
import com.pelralix.sleeper.zsqs.R

/**
 * 我的优惠券
 */
class CouponActivity : BaseActivity() {

    override fun getContentViewId(): Int {
        return R.layout.activity_coupon
    }

    override fun initView() {

    }

    override fun initBundleData() {

    }
}
