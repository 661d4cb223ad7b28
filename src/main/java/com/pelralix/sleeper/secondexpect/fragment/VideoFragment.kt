/*
 * Hands BaseFragment the second_video_fragment layout; its bundle, data and view hooks are all
 * empty, so it adds no behaviour of its own.
 */
package com.pelralix.sleeper.secondexpect.fragment

import android.os.Bundle

import com.pelralix.sleeper.mts.base.BaseFragment
import com.pelralix.sleeper.zsqs.R

class VideoFragment : BaseFragment() {
    override fun initBundleData(savedInstanceState: Bundle?) {
    }

    override fun initDate() {
    }

    override fun initLayout(): Int {
        return R.layout.second_video_fragment
    }

    override fun initView() {
    }

}
