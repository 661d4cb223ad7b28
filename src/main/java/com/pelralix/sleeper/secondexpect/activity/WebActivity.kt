/*
 * Opens a page whose title and web content come from the intent extras "title" and "content".
 * DataUtil configures the WebView before the content is loaded.
 */
package com.pelralix.sleeper.secondexpect.activity

import com.pelralix.sleeper.mts.base.BaseActivity
import com.pelralix.sleeper.secondexpect.util.DataUtil
import com.pelralix.sleeper.zsqs.R
import kotlinx.android.synthetic.main.activity_web.*

/**
 * 显示webview
 */
class WebActivity : BaseActivity() {
    override fun getContentViewId(): Int {
        return R.layout.activity_web
    }

    override fun initBundleData() {

    }

    override fun initView() {
        titleView.initTitle(intent.getStringExtra("title"),this)

        // Settings are applied before loadWeb so they are in place when the content loads.
        DataUtil.setWeb(webview)
        DataUtil.loadWeb(webview,intent.getStringExtra("content"))
        webview.setOnClickListener {  }
        // Returning true consumes the long press, so the WebView's own long-press handling does
        // not run.
        webview.setOnLongClickListener {
            true
        }
    }


}
