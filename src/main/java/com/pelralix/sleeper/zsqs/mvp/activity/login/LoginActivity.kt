/*
 * Signs the user in with phone and password, or through WeChat via ShareSDK, and only after the
 * agreement checkbox is ticked. Opening the screen clears stored preferences. It also shows the
 * agreement dialog at once, and accepting that dialog ticks the checkbox. The login and WeChat
 * clicks both go to LoginPresenter: directly for password login, or through onComplete after
 * WeChat authorization. The presenter then calls loginSuccess, which stores the id and token and
 * opens either the phone-binding screen or MainActivity.
 */
package com.pelralix.sleeper.zsqs.mvp.activity.login

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ClickableSpan
import android.view.View
import cn.sharesdk.framework.Platform
import cn.sharesdk.framework.PlatformActionListener
import cn.sharesdk.framework.ShareSDK
import cn.sharesdk.wechat.friends.Wechat
import com.pelralix.sleeper.mts.ContentValue
import com.pelralix.sleeper.mts.base.BaseActivity
import com.pelralix.sleeper.mts.utils.SharePreferencesUtil
import com.pelralix.sleeper.secondexpect.util.CustomLinkMovementMethod
import com.pelralix.sleeper.secondexpect.util.DialogUtil
import com.pelralix.sleeper.zsqs.R
import com.pelralix.sleeper.zsqs.entity.UserEntity
import com.pelralix.sleeper.zsqs.mvp.activity.MainActivity
import com.pelralix.sleeper.zsqs.mvp.activity.SystemActivity
import com.pelralix.sleeper.zsqs.mvp.iview.ILoginView
import com.pelralix.sleeper.zsqs.mvp.presenter.LoginPresenter
import com.pelralix.sleeper.zsqs.widget.TitleView
import kotlinx.android.synthetic.main.activity_login.*

class LoginActivity : BaseActivity(),
    View.OnClickListener, TitleView.TitleClickListener, ILoginView, PlatformActionListener {
    override fun onCancel(platform: Platform?, action: Int) {

    }

    override fun onError(platform: Platform?, action: Int, throwable: Throwable?) {

    }

    val presenter: LoginPresenter by lazy {
        LoginPresenter(this, this)
    }

    // ShareSDK calls this after showUser succeeds. The union id is read from the returned map as a
    // string, and the name and avatar come from the platform's stored account. These are passed to
    // the presenter with the fixed value 2.
    override fun onComplete(platform: Platform, action: Int, map: HashMap<String, Any>) {
        val wechatUnId = "${map["unionid"]}"
        presenter.loginOther(wechatUnId, platform.db.userName, platform.db.userIcon,2)
    }

    override fun getContentViewId(): Int = R.layout.activity_login

    override fun initBundleData() {
        // Clearing every saved preference here means that a user saved earlier does not survive a
        // return to the login screen.
        SharePreferencesUtil.clear()
    }

    override fun initView() {
        titleView.initTitle("登录", this)
        titleView.setRightText("忘记密码", this)
        // The span offsets in getClick are hard-coded for this exact text. Changing the wording
        // means recomputing both ranges.
        getClick("同意“示例应用”《用户协议》和《隐私协议》")
        tvLogin.setOnClickListener(this)
        tvRegister.setOnClickListener(this)
        ivWechat.setOnClickListener(this)
        // The dialog opens right away, and its button ticks the checkbox. This is the same consent
        // path the login and WeChat buttons use when the box is unticked.
        DialogUtil.read(this, View.OnClickListener {
            xxCheckbox.setChecked(true)
        })
    }

    // Turns the two agreement titles into tappable links. Each one opens SystemActivity with its
    // title and page address.
    fun getClick(s: String) {
        val spannableString = SpannableString(s)
        val userClick = object : ClickableSpan() {
            override fun onClick(widget: View) {
                goActivity(
                    SystemActivity::class.java, mapOf(
                        "title" to "用户协议",
                        "url" to "https://app.example/zsqs/front/sundry/getUser"
                    )
                )
            }
        }
        val privacyClick = object : ClickableSpan() {
            override fun onClick(widget: View) {
                goActivity(
                    SystemActivity::class.java, mapOf(
                        "title" to "隐私协议",
                        "url" to "https://app.example/zsqs/front/sundry/getPrivacyAgreement"
                    )
                )
            }
        }
        // Fixed offsets cover the two bracketed agreement titles in the text
        spannableString.setSpan(userClick, 8, 14, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        // This span ends at the string's length, so it always reaches the final closing bracket.
        spannableString.setSpan(privacyClick, 15, s.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        // ClickableSpan taps only register with a link movement method set. The transparent
        // highlight hides the pressed-state colour.
        tvXX.movementMethod = CustomLinkMovementMethod.getInstance()
        tvXX.highlightColor = Color.TRANSPARENT
        tvXX.text = spannableString
    }

    override fun onRightClick() {
        goActivity(ForgetActivity::class.java)
    }

    // Login and WeChat login both require the agreement checkbox. When it is unticked, the dialog
    // is shown again instead.
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.tvLogin -> {
                if (xxCheckbox.isChecked) {
                    presenter.login(etPhone.text.toString(), etPassword.text.toString())
                } else {
                    DialogUtil.read(this, View.OnClickListener {
                        xxCheckbox.setChecked(true)
                    })
                }
            }
            R.id.tvRegister -> {
                goActivity(RegisterActivity::class.java)
            }
            R.id.ivWechat -> {
                if (!xxCheckbox.isChecked) {
                    DialogUtil.read(this, View.OnClickListener {
                        xxCheckbox.setChecked(true)
                    })
                } else {
                    val wechat = ShareSDK.getPlatform(Wechat.NAME)
                    // Removing the stored account first makes each tap request a fresh
                    // authorization rather than reuse an old one.
                    wechat.removeAccount(true)
                    wechat.SSOSetting(false)
                    wechat.setPlatformActionListener(this)
                    if (!wechat.isClientValid) {
                        showToast("手机未安装微信！")
                        return
                    }
                    if (wechat.isAuthValid) {
                        return
                    }
                    // Loading is shown only when a request will actually be made. showUser(null)
                    // asks for the authorizing user's own profile, and the result arrives in
                    // onComplete.
                    showLoading()
                    wechat.showUser(null)
                }
            }
        }
    }

    override fun loginSuccess(user: UserEntity) {
        // The id and token are saved before the branch, with null replaced by an empty string.
        ContentValue.setUID(user.id ?: "")
        ContentValue.setTOKEN(user.token ?: "")
        // A user without a phone number goes to phone binding with mode 1 and is not saved to
        // preferences. Only a user with a phone number is stored before MainActivity opens.
        if (user.phone.isNullOrBlank()) {
            goActivity(UserChangePhoneActivity::class.java, mapOf("mode" to 1, "user" to user))
        } else {
            SharePreferencesUtil.setUser(user)
            goActivity(MainActivity::class.java)
        }
    }

}
