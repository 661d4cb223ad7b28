/*
 * Fragment that only inflates fragment_show; each lifecycle hook is empty and newInstance builds
 * it with no arguments.
 */
package com.pelralix.sleeper.zsqs.mvp.fragment.main

import android.os.Bundle
import com.pelralix.sleeper.mts.base.BaseFragment
import com.pelralix.sleeper.zsqs.R

class ShowFragment : BaseFragment() {
    companion object {
        @JvmStatic
        fun newInstance() = ShowFragment()
    }

    override fun initLayout(): Int = R.layout.fragment_show

    override fun initView() {}

    override fun initDate() {}

    override fun initBundleData(savedInstanceState: Bundle?) {
    }
}
