/*
 * Shows the text of one notice under a fixed title. The text comes from the "data" string extra,
 * which NoticeListActivity fills with the content of the notice that was tapped.
 */
package com.pelralix.sleeper.zsqs.mvp.activity.notice

import android.widget.TextView
import com.pelralix.sleeper.mts.base.BaseActivity
import com.pelralix.sleeper.zsqs.R
import com.pelralix.sleeper.zsqs.widget.TitleView

class NoticeDetailActivity : BaseActivity() {

    override fun initView() {
        findViewById<TitleView>(R.id.titleView).initTitle("通知详情", this)
        val tvMessage = findViewById<TextView>(R.id.tvMessage)
        // This is null when the extra is missing, so the view stays blank.
        tvMessage.text = intent.getStringExtra("data")

    }

    override fun getContentViewId(): Int {
        return R.layout.activity_notice_detail
    }

    override fun initBundleData() {
    }
}
