/*
 * Changes the account password from an old and a new entry. The right-side text in the title bar
 * acts as the submit button: onRightClick passes both fields to UserChangePasswordPresenter. The
 * presenter reports back through changePasswordSuccess, after which the screen shows a toast and
 * closes. A checkbox toggles whether the new password is masked. The old-password field keeps
 * whatever setting the layout gives it.
 */
package com.pelralix.sleeper.zsqs.mvp.activity.login

import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.widget.CompoundButton
import com.pelralix.sleeper.mts.base.BaseActivity
import com.pelralix.sleeper.mts.utils.DensityUtil
import com.pelralix.sleeper.zsqs.App
import com.pelralix.sleeper.zsqs.R
import com.pelralix.sleeper.zsqs.mvp.iview.IUserChangePasswordView
import com.pelralix.sleeper.zsqs.mvp.presenter.UserChangePasswordPresenter
import com.pelralix.sleeper.zsqs.widget.TitleView
import kotlinx.android.synthetic.main.activity_user_change_password.*

class UserChangePasswordActivity : BaseActivity(), TitleView.TitleClickListener,
    CompoundButton.OnCheckedChangeListener,IUserChangePasswordView {

    // Created lazily, so it first exists when the user submits.
    val presenter by lazy { UserChangePasswordPresenter(this,this)}

    // This screen reads no intent extras.
    override fun initBundleData() {
    }

    override fun initView() {
        titleView.initTitle("修改密码",this)
        titleView.setRightText("提交",this)

        // The bounds must be set by hand because setCompoundDrawables uses them as given; 22 by 11
        // dp become pixels here.
        val drawable = resources.getDrawable(R.drawable.select_show_password)
        //设置drawable的大小
        drawable.setBounds(0, 0,
            DensityUtil.dip2px(App.appInstance, 22f),
            DensityUtil.dip2px(App.appInstance, 11f))
        checkboxShow.setCompoundDrawables(drawable, null, null, null )
        checkboxShow.setOnCheckedChangeListener(this)
    }

    override fun onRightClick() {
        // Both values are passed as typed, and no check on empty input happens in this method.
        presenter.changePassword(etOldPwd.text.toString(),etNewPwd.text.toString())
    }

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        when (buttonView?.id) {
            R.id.checkboxShow -> {
                // Only etNewPwd follows the checkbox.
                if (isChecked){
                    etNewPwd.transformationMethod = HideReturnsTransformationMethod.getInstance()
                }else{
                    etNewPwd.transformationMethod = PasswordTransformationMethod.getInstance()
                }
            }
        }
    }

    override fun getContentViewId(): Int {
        return R.layout.activity_user_change_password
    }

    override fun changePasswordSuccess() {
        // The toast is shown before finish so the user still sees it after the screen closes.
        showToast("修改成功")
        finish()
    }

}
