/*
 * Runs a sign-up form for an offline course. The submit button sends the course id from the
 * launching intent and four text fields to the presenter. onAdd, the success callback, shows a
 * toast and closes the screen.
 */
package com.pelralix.sleeper.secondexpect.activity

import android.view.View
import android.widget.EditText
import com.pelralix.sleeper.mts.base.BaseActivity
import com.pelralix.sleeper.secondexpect.presenter.iview.IOfflineAddActivityView
import com.pelralix.sleeper.secondexpect.presenter.iview.OfflineAddActivityPresenter
import com.pelralix.sleeper.secondexpect.util.DataUtil
import com.pelralix.sleeper.zsqs.R
import com.pelralix.sleeper.zsqs.widget.TitleView
import android.widget.Button

class OfflineAddActivity : BaseActivity(), IOfflineAddActivityView{

    override fun initBundleData() {

    }

    override fun getContentViewId(): Int {
        return R.layout.activity_offline_add
    }

    override fun initView() {
        (findViewById<View>(R.id.titleView) as TitleView)
            .initTitle("线下课程报名",this)
        (findViewById<View>(R.id.add) as Button)
            .setOnClickListener {
                // courseId falls back to -1 when the intent does not carry it, and the value is
                // passed on without a check.
                presenter.add(
                    intent.getIntExtra("courseId",-1),
                    (findViewById<View>(R.id.addname) as EditText).text.toString(),
                    (findViewById<View>(R.id.addphone) as EditText).text.toString(),
                    (findViewById<View>(R.id.addaddress) as EditText).text.toString(),
                    (findViewById<View>(R.id.addremark) as EditText).text.toString()
                )
            }
    }

    /**
     * Lazy, so the presenter is only built on the first submit tap.
     */
    val presenter by lazy { OfflineAddActivityPresenter(this, this) }

    override fun onAdd() {
        DataUtil.toast(this,"报名信息提交成功")
        finish()
    }
}
