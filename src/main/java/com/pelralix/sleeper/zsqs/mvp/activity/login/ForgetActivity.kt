/*
 * Lets the user reset a password by phone number, with a verification code and a new password
 * entered twice. Two presenters share this activity as their view. Tapping the code widget sends
 * the phone number with the type "forget" through SendCodePresenter. The right-hand title button
 * sends all four inputs to ForgetPresenter. The results come back through startTime and
 * forgetPasswordSuccess.
 */
package com.pelralix.sleeper.zsqs.mvp.activity.login

import com.pelralix.sleeper.mts.base.BaseActivity
import com.pelralix.sleeper.zsqs.R
import com.pelralix.sleeper.zsqs.mvp.iview.ICodeView
import com.pelralix.sleeper.zsqs.mvp.iview.IForgetView
import com.pelralix.sleeper.zsqs.mvp.presenter.ForgetPresenter
import com.pelralix.sleeper.zsqs.mvp.presenter.SendCodePresenter
import com.pelralix.sleeper.zsqs.widget.EditGetCodeLinear
import com.pelralix.sleeper.zsqs.widget.TitleView
import com.trello.rxlifecycle2.android.ActivityEvent
import kotlinx.android.synthetic.main.activity_forget.*

class ForgetActivity : BaseActivity(), TitleView.TitleClickListener, EditGetCodeLinear.OnBindCodeClickListener, ICodeView,
    IForgetView {
    // Both presenters get this activity as both constructor arguments and are created lazily on
    // first use, so neither exists until the user first taps.
    val sendCodePresenter: SendCodePresenter<ActivityEvent> by lazy {
        SendCodePresenter(this, this)
    }
    val presenter: ForgetPresenter by lazy {
        ForgetPresenter(this, this)
    }

    override fun initBundleData() {

    }

    override fun initView() {
        titleView.initTitle("忘记密码", this)
        titleView.setRightText("提交", this)
        etGetCodeLinear.bindGetCode(this)
    }

    override fun onRightClick() {
        presenter.forgetPassword(
            etPhone.text.toString(),
            etGetCodeLinear.getCode(),
            etPassword.text.toString(),
            etCheckPassword.text.toString()
        )
    }

    override fun getContentViewId(): Int = R.layout.activity_forget

    // This is the ICodeView callback from the code presenter. It starts the countdown on the
    // get-code widget.
    override fun startTime() {
        etGetCodeLinear.timeChangeStart(this)
    }

    override fun onCodeClick() {
        sendCodePresenter.sendCode(etPhone.text.toString(), "forget")
    }

    // Finishing returns to the activity that opened this one, such as the login screen.
    override fun forgetPasswordSuccess() {
        showToast("修改成功")
        finish()
    }
}
