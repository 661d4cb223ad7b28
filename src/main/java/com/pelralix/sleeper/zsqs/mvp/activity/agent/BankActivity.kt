/*
 * Lets the user edit the payout details used for withdrawals and saves them to shared preferences.
 * When the screen opens, the form is filled from any stored BankEntity. Tapping the title's
 * right-hand "提交" text calls onRightClick, which runs five field checks. Only when they pass does
 * it store a new BankEntity, show a toast and close the screen.
 */
package com.pelralix.sleeper.zsqs.mvp.activity.agent

import android.text.SpannableStringBuilder
import com.pelralix.sleeper.mts.base.BaseActivity
import com.pelralix.sleeper.mts.utils.SharePreferencesUtil
import com.pelralix.sleeper.zsqs.R
import com.pelralix.sleeper.zsqs.entity.BankEntity
import com.pelralix.sleeper.zsqs.util.DataVerification
import com.pelralix.sleeper.zsqs.widget.TitleView
import kotlinx.android.synthetic.main.activity_bank.*

/**
 * 描述：提现信息
 */
class BankActivity : BaseActivity(), TitleView.TitleClickListener {

    override fun initView() {
        titleView.initTitle("提现信息", this)
        titleView.setRightText("提交", this)
        // May be null when nothing has been saved yet; in that case the five fields stay as the
        // layout defines them.
        val bank = SharePreferencesUtil.getBank()
        bank?.let {
            // The EditText text property takes an Editable, so each stored string is wrapped in a
            // SpannableStringBuilder.
            nameEdit.text = SpannableStringBuilder(it.name)
            idCardEdit.text = SpannableStringBuilder(it.idCard)
            phoneEdit.text = SpannableStringBuilder(it.phone)
            bankCardEdit.text = SpannableStringBuilder(it.bankCard)
            bankNameEdit.text = SpannableStringBuilder(it.bankName)
        }
    }

    override fun getContentViewId() = R.layout.activity_bank

    override fun onRightClick() {
        DataVerification.Builder(this)
                .checkBlank(nameEdit.text.toString(), "姓名必填")
                .isIdNum(idCardEdit.text.toString())
                .phone(phoneEdit.text.toString())
                .checkBankCard(bankCardEdit.text.toString())
                .checkBlank(bankNameEdit.text.toString(), "银行名称必填")
                .apply {
                    // verification is read after all five checks have run. When it is false,
                    // nothing is saved and the screen stays open.
                    if (verification) {
                        // Argument order must match BankEntity's constructor: name, idCard, phone,
                        // bankCard, bankName. Swapping two would store values in the wrong fields.
                        SharePreferencesUtil.setBank(BankEntity(
                                nameEdit.text.toString(),
                                idCardEdit.text.toString(),
                                phoneEdit.text.toString(),
                                bankCardEdit.text.toString(),
                                bankNameEdit.text.toString()
                        ))
                        showToast("修改成功")
                        finish()
                    }
                }
    }

    override fun initBundleData() {
    }
}
