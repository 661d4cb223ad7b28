/*
 * Shows the activity_autograph layout as a plain screen, with no bundle data read and no views set
 * up.
 */
package com.pelralix.sleeper.zsqs.mvp.activity

import com.pelralix.sleeper.mts.base.BaseActivity
import com.pelralix.sleeper.zsqs.R

class AutographActivity : BaseActivity() {


    override fun getContentViewId(): Int {
        return R.layout.activity_autograph
    }

    override fun initBundleData() {
    }

    override fun initView() {
    }

}
