/*
 * Registers an account from a phone number, a verification code and a password. The code widget
 * and the title feed two presenters: SendCodePresenter requests a code tagged "register" and calls
 * back into startTime and getCodeSuccess. RegisterPresenter takes the filled form on submit and
 * answers through registerSuccess, which closes the screen. A checkbox switches the password field
 * between masked and plain text.
 */
package com.pelralix.sleeper.zsqs.mvp.activity.login

import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.CompoundButton
import com.pelralix.sleeper.mts.base.BaseActivity
import com.pelralix.sleeper.mts.utils.DensityUtil
import com.pelralix.sleeper.zsqs.App
import com.pelralix.sleeper.zsqs.R
import com.pelralix.sleeper.zsqs.mvp.iview.ICodeView
import com.pelralix.sleeper.zsqs.mvp.iview.IRegisterView
import com.pelralix.sleeper.zsqs.mvp.presenter.RegisterPresenter
import com.pelralix.sleeper.zsqs.mvp.presenter.SendCodePresenter
import com.pelralix.sleeper.zsqs.widget.EditGetCodeLinear
import com.trello.rxlifecycle2.android.ActivityEvent
import kotlinx.android.synthetic.main.activity_register.*
import kotlin.properties.Delegates

class RegisterActivity : BaseActivity(), IRegisterView,
    View.OnClickListener,CompoundButton.OnCheckedChangeListener, EditGetCodeLinear.OnBindCodeClickListener, ICodeView {
    /**
     * Called by the code widget bound in initView. It sends the same request as the tvGetCode
     * branch of onClick, using the phone number as typed.
     */
    override fun onCodeClick() {
        sendCodePresenter.sendCode(etPhone.text.toString(),"register")
    }

    /**
     * Delegates.notNull throws IllegalStateException if this is read before initBundleData assigns
     * it, so a register click depends on that call having run first.
     */
    var presenter: RegisterPresenter by Delegates.notNull()

    /**
     * Because of lazy, the presenter is built on the first code request rather than when the
     * activity is created.
     */
    val sendCodePresenter by lazy { SendCodePresenter<ActivityEvent>(this, this) }

    /**
     * Starts empty and is filled only by getCodeSuccess, as is phone below.
     */
    var code = ""

    var phone = ""

    override fun initView() {
        titleView.initTitle("注册",this)
        tvRegister.setOnClickListener(this)
        etGetCodeLinear.bindGetCode(this)
        checkboxShow.setOnCheckedChangeListener(this)

        // setCompoundDrawables draws with whatever bounds the drawable already has, so without
        // setBounds the icon would have no size. The 22 by 11 dp are converted to pixels for the
        // device density.
        var drawable = resources.getDrawable(R.drawable.select_show_password)
        //设置drawable的大小
        drawable.setBounds(0, 0,
            DensityUtil.dip2px(App.appInstance, 22f),
            DensityUtil.dip2px(App.appInstance, 11f))
        checkboxShow.setCompoundDrawables(drawable, null, null, null )
    }

    override fun initBundleData() {
        presenter = RegisterPresenter(this,this)
    }

    override fun getContentViewId(): Int{
        return R.layout.activity_register
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tvGetCode -> {
                sendCodePresenter.sendCode(etPhone.text.toString(),"register")
            }
            R.id.tvRegister -> {
                // The code comes from the widget, not from the code field stored by
                // getCodeSuccess.
                presenter.register(etPhone.text.toString(),etGetCodeLinear.getCode(),etPassword.text.toString())
            }
        }
    }

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        when (buttonView?.id) {
            R.id.checkboxShow -> {
                // Checked shows the password as plain text, and unchecked masks it again.
                if (isChecked){
                    etPassword.transformationMethod = HideReturnsTransformationMethod.getInstance()
                }else{
                    etPassword.transformationMethod = PasswordTransformationMethod.getInstance()
                }
            }
        }
    }

    /**
     * Keeps the code and phone reported by the send-code presenter.
     */
    override fun getCodeSuccess(code: String, phone: String) {
        this@RegisterActivity.code = code
        this@RegisterActivity.phone = phone
    }

    override fun startTime() {
        // Hands the activity to the widget's timeChangeStart after the presenter signals that a
        // code was sent.
        etGetCodeLinear.timeChangeStart(this)
    }

    override fun registerSuccess() {
        // Shows the toast first, then finish returns to the previous screen.
        showToast("注册成功")
        finish()
    }

}
