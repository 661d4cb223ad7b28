/*
 * Binds or changes the phone number on the account. EditGetCodeLinear calls onCodeClick, and
 * SendCodePresenter then requests a code tagged "changePhone" and triggers startTime. Submitting
 * through the title's right text sends the new phone, the code and the password to
 * UserChangePhonePresenter. In updatePhoneSuccess, the intent extra "mode" decides whether the
 * user is also saved locally and MainActivity is opened.
 */
package com.pelralix.sleeper.zsqs.mvp.activity.login

import android.text.SpannableStringBuilder
import android.view.View
import com.pelralix.sleeper.mts.base.BaseActivity
import com.pelralix.sleeper.mts.utils.SharePreferencesUtil
import com.pelralix.sleeper.zsqs.R
import com.pelralix.sleeper.zsqs.entity.UserEntity
import com.pelralix.sleeper.zsqs.mvp.activity.MainActivity
import com.pelralix.sleeper.zsqs.mvp.iview.ICodeView
import com.pelralix.sleeper.zsqs.mvp.iview.IUserChangePhoneView
import com.pelralix.sleeper.zsqs.mvp.presenter.SendCodePresenter
import com.pelralix.sleeper.zsqs.mvp.presenter.UserChangePhonePresenter
import com.pelralix.sleeper.zsqs.widget.EditGetCodeLinear
import com.pelralix.sleeper.zsqs.widget.TitleView
import com.trello.rxlifecycle2.android.ActivityEvent
import kotlinx.android.synthetic.main.activity_user_change_phone.*

class UserChangePhoneActivity : BaseActivity(), TitleView.TitleClickListener, IUserChangePhoneView,
    EditGetCodeLinear.OnBindCodeClickListener, ICodeView {
    override fun onCodeClick() {
        // The "changePhone" tag separates this request from the "register" one sent elsewhere with
        // the same presenter type.
        sendCodePresenter.sendCode(etPhone.text.toString(),"changePhone")
    }

    val presenter by lazy { UserChangePhonePresenter(this,this) }

    val sendCodePresenter by lazy { SendCodePresenter<ActivityEvent>(this, this) }

    override fun initBundleData() {
    }

    override fun initView() {
        titleView.initTitle("绑定手机",this)
        titleView.setRightText("提交",this)
        etGetCodeLinear.bindGetCode(this)

        // Mode 1 hides the line that shows the current phone. An absent extra defaults to 0, which
        // keeps the line visible.
        if (intent.getIntExtra("mode",0) == 1){
            etPhoneOld.visibility = View.GONE
        }

        // The text is set even when the view is hidden. The placeholder is used when there is no
        // stored user or its phone is null.
        etPhoneOld.text = SpannableStringBuilder("已绑定的手机号："+(SharePreferencesUtil.getUser()?.phone ?: "暂无"))
    }

    override fun onRightClick() {
        // The code is read from the widget and the phone from the new-number field.
        presenter.updatePhone(etPhone.text.toString(),etGetCodeLinear.getCode(),etPassword.text.toString())
    }

    override fun getContentViewId(): Int {
        return R.layout.activity_user_change_phone
    }

    override fun startTime() {
        etGetCodeLinear.timeChangeStart(this)
    }

    override fun updatePhoneSuccess(phone: String) {
        showToast("修改成功")

        // Mode 1 needs the caller to put a UserEntity under "user"; the as-cast throws if that
        // extra is absent or of another type.
        if (intent.getIntExtra("mode",0) == 1){
            val user = intent.getSerializableExtra("user") as UserEntity
            // The new phone is written onto the passed user, saved, and followed by a jump to
            // MainActivity.
            user.phone = phone
            SharePreferencesUtil.setUser(user)
            goActivity(MainActivity::class.java)
        }
        // Runs in every mode, so this screen always closes after success.
        finish()
    }
}
