/*
 * Shows a web page in a WebView, taking the title bar text from the intent extra "title" and the
 * page address from the extra "url".
 */
package com.pelralix.sleeper.zsqs.mvp.activity

import android.webkit.WebView
import com.pelralix.sleeper.mts.base.BaseActivity
import com.pelralix.sleeper.zsqs.R
import com.pelralix.sleeper.zsqs.widget.TitleView

class SystemActivity : BaseActivity() {
    override fun getContentViewId(): Int = R.layout.activity_system

    override fun initBundleData() {
    }

    override fun initView() {
        findViewById<TitleView>(R.id.titleView).initTitle(intent.getStringExtra("title"), this)
        findViewById<WebView>(R.id.webView).loadUrl(intent.getStringExtra("url"))
    }
}
