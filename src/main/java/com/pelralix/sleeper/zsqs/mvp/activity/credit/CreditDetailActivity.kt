/*
 * Displays the activity_credit_detail layout, with no view setup or bundle handling of its own.
 */
package com.pelralix.sleeper.zsqs.mvp.activity.credit

import com.pelralix.sleeper.mts.base.BaseActivity
import com.pelralix.sleeper.zsqs.R

class CreditDetailActivity : BaseActivity() {

    override fun getContentViewId(): Int = R.layout.activity_credit_detail

    override fun initView() {

    }

    override fun initBundleData() {

    }
}
