/*
 * Shows one withdrawal record passed as the "data" intent extra and maps its status code to a
 * label.
 */
package com.pelralix.sleeper.zsqs.mvp.activity.agent

import com.pelralix.sleeper.mts.base.BaseActivity
import com.pelralix.sleeper.zsqs.R
import com.pelralix.sleeper.zsqs.entity.WithdrawalEntity
import kotlinx.android.synthetic.main.activity_withdrawal_detail.*

class WithdrawalDetailActivity : BaseActivity() {
    override fun getContentViewId(): Int {
        return R.layout.activity_withdrawal_detail
    }

    override fun initView() {
        val data = intent.getSerializableExtra("data")
        // A wrong type closes the screen; a missing extra falls through with the title set and the
        // fields left as the layout defines them.
        if (data != null && data !is WithdrawalEntity) {
            finish()
            return
        }
        titleView.initTitle("账单明细", this)
        if (data is WithdrawalEntity) {

            // "0" shows pending, "1" shows approved, and any other value, null included, shows
            // refused.
            tvStated.text = if (data.stated == "0") "申请中" else if (data.stated == "1") "通过" else "拒绝"
            tvMoney.text = data.money
            tvTime.text = data.createdTime
            tvName.text = data.idCard
            tvNum.text = data.identityCard

        }

    }

    override fun initBundleData() {

    }
}
