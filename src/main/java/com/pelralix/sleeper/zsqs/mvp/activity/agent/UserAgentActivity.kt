/*
 * Shows an agent dashboard: the stored user fills the profile header and invitation code, the
 * presenter loads wallet figures, and the success callback fills them in and wires the navigation
 * rows. The activity is its own click listener and routes every row through onClick by view id.
 * Only the share row gets its listener in initView. The other rows do nothing until
 * initAgentApiSuccess runs, so they can't be tapped before the wallet has loaded.
 */
package com.pelralix.sleeper.zsqs.mvp.activity.agent

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.view.View

import com.pelralix.sleeper.mts.base.BaseActivity
import com.pelralix.sleeper.mts.tools.glide.GlideUtil
import com.pelralix.sleeper.mts.utils.SharePreferencesUtil
import com.pelralix.sleeper.secondexpect.activity.CoursePurchaseRecordsActivity
import com.pelralix.sleeper.secondexpect.util.DataUtil
import com.pelralix.sleeper.zsqs.R
import com.pelralix.sleeper.zsqs.entity.AgentWalletEntity
import com.pelralix.sleeper.zsqs.mvp.activity.ShareActivity
import com.pelralix.sleeper.zsqs.mvp.activity.SignActivity
import com.pelralix.sleeper.zsqs.mvp.iview.IUserAgentView
import com.pelralix.sleeper.zsqs.mvp.presenter.UserAgentPresenter
import kotlinx.android.synthetic.main.activity_user_agent.*

class UserAgentActivity : BaseActivity(), IUserAgentView, View.OnClickListener {
    // Built on first access, which here is the initAgent call.
    private val presenter: UserAgentPresenter by lazy { UserAgentPresenter(this, this) }

    override fun initView() {
        titleView.initTitle("代理", this)
        val user = SharePreferencesUtil.getUser()
        nickNameText.text = user?.name
        // A missing user or head falls back to an empty string, so the loader always receives a
        // non-null path.
        GlideUtil.ImageLoad(mContext, user?.head ?: "", roundedImageView)
        // With no stored user, the concatenation appends the literal text null rather than
        // failing.
        vipText.text = "推广码：" + user?.invitationCode

        tvCopyCode.setOnClickListener {
            val cm = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
            // 将文本内容放到系统剪贴板里。
            cm.setPrimaryClip(ClipData.newPlainText("Label", user?.invitationCode))
            showToast("复制成功")
        }
        systemText.setOnClickListener(this)

    }

    override fun initBundleData() {
        presenter.initAgent()
    }


    override fun onClick(v: View?) {
        // A null view matches no branch, so nothing happens.
        when (v?.id) {
            R.id.agentText ->
                goActivity(AgentUserActivity::class.java)

            R.id.storeText -> goActivity(StoreActivity::class.java)
            R.id.withdrawalText -> goActivity(WithdrawalActivity::class.java)
            R.id.statisticsText -> {
                goActivity(AgentStatisticsActivity::class.java)
            }
            R.id.teacherstatisticsText -> {
                // Read again at click time, so a teacher flag changed since initView is honoured.
                val user = SharePreferencesUtil.getUser()!!
                if (user.teacher) {
                    this.startActivity(
                        Intent(this, CoursePurchaseRecordsActivity::class.java)
                            .putExtra("modularId", 5)
                    )
                } else DataUtil.toast(this, "您不享有导师权益")
            }
            R.id.systemText -> goActivity(ShareActivity::class.java, mapOf("title" to "分享邀请"))
        }
    }

    override fun getContentViewId(): Int {
        return R.layout.activity_user_agent
    }

    override fun initAgentApiSuccess(result: AgentWalletEntity) {
        // A blank picUrl closes this screen and opens SignActivity, but the method does not
        // return, so the figures below are still written into the finishing screen.
        if (result.picUrl.isBlank()) {
            finish()
            goActivity(SignActivity::class.java)
        }

        tvMoney.text = "情商值        ${result.balance}"
        // A blank value shows 0; otherwise integer division truncates, e.g. "12345" gives 123 and
        // "99" gives 0.
        monthAchievementText.text = if (result.month.isBlank()) "0" else (result.month.toInt() / 100).toString()
        yesterdayAchievementText.text =
            if (result.yesterday.isBlank()) "0" else (result.yesterday.toInt() / 100).toString()
        nowAchievementText.text = if (result.day.isBlank()) "0" else (result.day.toInt() / 100).toString()
        // These listeners are attached only after a successful load, and again on each later
        // success.
        statisticsText.setOnClickListener(this)
        storeText.setOnClickListener(this)
        agentText.setOnClickListener(this)
        withdrawalText.setOnClickListener(this)

        teacherstatisticsText.setOnClickListener(this)
    }

}
