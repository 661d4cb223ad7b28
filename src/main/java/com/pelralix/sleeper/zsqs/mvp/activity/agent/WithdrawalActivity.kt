/*
 * Collects a withdrawal amount and submits it, with the saved bank card details, through the
 * presenter, then closes on success. The card is read again from preferences in every onResume, so
 * returning from BankActivity shows the current card. The submit button gets its listener only
 * once a card exists. The title's right text opens the withdrawal history, and another row opens a
 * fee details page.
 */
package com.pelralix.sleeper.zsqs.mvp.activity.agent

import com.pelralix.sleeper.mts.base.BaseActivity
import com.pelralix.sleeper.mts.utils.SharePreferencesUtil
import com.pelralix.sleeper.zsqs.R
import com.pelralix.sleeper.zsqs.entity.BankEntity
import com.pelralix.sleeper.zsqs.mvp.activity.SystemActivity
import com.pelralix.sleeper.zsqs.mvp.iview.IImageUpView
import com.pelralix.sleeper.zsqs.mvp.iview.IWithdrawalView
import com.pelralix.sleeper.zsqs.mvp.presenter.WithdrawalPresenter
import com.pelralix.sleeper.zsqs.widget.TitleView
import kotlinx.android.synthetic.main.activity_withdrawal.*

class WithdrawalActivity : BaseActivity(), IWithdrawalView, TitleView.TitleClickListener, IImageUpView {
    // Stays null until onResume finds a saved card.
    var bank: BankEntity? = null

    private val withdrawalPresenter: WithdrawalPresenter by lazy {
        WithdrawalPresenter(this, this)
    }

    override fun getContentViewId(): Int {
        return R.layout.activity_withdrawal
    }

    override fun initView() {
        titleView.initTitle("申请提现", this)
        titleView.setRightText("明细", this)
        ivClear.setOnClickListener {
            etMoney.text.clear()
        }
        llBand.setOnClickListener {
            goActivity(BankActivity::class.java)
        }
        llLock.setOnClickListener {
            goActivity(SystemActivity::class.java, mapOf("title" to "费率详情", "url" to "http://service.example//zsqs/front/sundry/getWithdrawal"))
        }
    }

    override fun initBundleData() {

    }

    override fun onLeftClick() {
        // Delegates to the default implementation in TitleClickListener.
        super<TitleView.TitleClickListener>.onLeftClick()
    }

    override fun onRightClick() {
        goActivity(DetailedWithdrawalActivity::class.java)
    }

    override fun onResume() {
        super.onResume()
        bank = SharePreferencesUtil.getBank()
        // With no saved card, the button has no listener and taps do nothing; a listener set
        // earlier stays in place.
        if (bank != null) {
            tvCardNum.text = bank!!.bankCard
            submitBtn.setOnClickListener {
                // The amount is the raw field text, read at tap time, with no checks here.
                withdrawalPresenter.withdrawal(bank!!.name, bank!!.idCard, bank!!.phone, bank!!.bankCard, etMoney.text.toString(), bank!!.bankName)
            }
        }

    }

    override fun withdrawalSuccess() {
        showToast("提现申请成功！")
        finish()
    }

    override fun upFileSuccess(list: MutableList<String>) {
    }
}
