/*
 * Supplies R.layout.fragment_feeling to BaseFragment as this fragment's layout, and its view setup
 * hook adds nothing to it.
 */
package com.pelralix.sleeper.secondexpect.fragment

import android.os.Bundle

import com.pelralix.sleeper.mts.base.BaseFragment
import com.pelralix.sleeper.zsqs.R

class FeelingFragment : BaseFragment() {

    override fun initLayout(): Int {
        return R.layout.fragment_feeling
    }

    override fun initView() {
    }

    override fun initBundleData(savedInstanceState: Bundle?) {
        TODO("Not yet implemented")
    }

    override fun initDate() {
        TODO("Not yet implemented")
    }

}
