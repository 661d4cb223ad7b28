/*
 * Drives LoginActivity as a user does, under Robolectric, against the backend TestSupport starts
 * on loopback. The server is touched before a screen opens so the base URL property is already
 * set. Tests type into fields and read the outcome from toasts, the next started intent, the
 * stored user and ContentValue. Most tests go through openLogin, which accepts the consent dialog
 * first.
 */
package com.pelralix.sleeper.account

import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import cn.sharesdk.framework.ShareSDK
import cn.sharesdk.wechat.friends.Wechat
import com.pelralix.sleeper.TestSupport
import com.pelralix.sleeper.mts.ContentValue
import com.pelralix.sleeper.mts.utils.SharePreferencesUtil
import com.pelralix.sleeper.zsqs.R
import com.pelralix.sleeper.zsqs.mvp.activity.MainActivity
import com.pelralix.sleeper.zsqs.mvp.activity.SystemActivity
import com.pelralix.sleeper.zsqs.mvp.activity.login.LoginActivity
import com.pelralix.sleeper.zsqs.mvp.activity.login.UserChangePhoneActivity
import kotlinx.android.synthetic.main.activity_login.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** A2 consent, A3 password login, A4 WeChat login, and A7 mode 1 (binding a phone right after login). */
@RunWith(RobolectricTestRunner::class)
class LoginActivityTest {

    /**
     * Clicks every ClickableSpan in the order it appears in the text. Each click maps to the class
     * name, title and url of the activity it starts. nextStarted consumes that intent before the
     * next span is clicked, so the intents cannot mix.
     */
    private fun spanTargets(text: TextView) = (text.text as Spanned).let { s ->
        s.getSpans(0, s.length, ClickableSpan::class.java).sortedBy { s.getSpanStart(it) }.map {
            it.onClick(text)
            nextStarted().let { i -> i.component!!.className + " " + i.getStringExtra("title") + " " + i.getStringExtra("url") }
        }
    }

    @Test
    fun consentIsAskedOnOpenAndOnUntickedLoginAndNoLeaves() {
        TestSupport.server
        val login = open(LoginActivity::class.java)
        val first = ShadowDialog.getLatestDialog()
        assertTrue(first.isShowing)
        // The box starts unticked, and only the dialog's yes button ticks it.
        assertFalse(login.xxCheckbox.isChecked)
        first.findViewById<View>(R.id.yes).performClick()
        assertFalse(first.isShowing)
        assertTrue(login.xxCheckbox.isChecked)

        // With the box unticked, a login with valid fields opens a new consent dialog instead of
        // logging in.
        login.xxCheckbox.performClick()
        login.etPhone.setText("13900000000")
        login.etPassword.setText("123456")
        login.tvLogin.performClick()
        val again = ShadowDialog.getLatestDialog()
        assertNotSame(first, again)
        assertTrue(again.isShowing)
        // "no" finishes this screen; with no stored user, clearActivity opens login anew (asking again).
        again.findViewById<View>(R.id.no).performClick()
        assertTrue(login.isFinishing)
        assertEquals(LoginActivity::class.java.name, nextStarted().component!!.className)
    }

    @Test
    fun agreementLinksOpenSystemActivityWithTitleAndUrl() {
        val login = openLogin()
        val dialog = ShadowDialog.getLatestDialog()
        val system = SystemActivity::class.java.name
        // The dialog's links and the screen's own links use different base addresses, so each list
        // is checked on its own.
        assertEquals(listOf("$system 用户协议 http://agreement.example/front/sundry/getUser",
                "$system 隐私协议 http://agreement.example/front/sundry/getPrivacyAgreement"),
                spanTargets(dialog.findViewById(R.id.content)))
        assertEquals(listOf("$system 用户协议 https://app.example/zsqs/front/sundry/getUser",
                "$system 隐私协议 https://app.example/zsqs/front/sundry/getPrivacyAgreement"),
                spanTargets(login.tvXX))
    }

    @Test
    fun loginShowsEachErrorThenStoresUserAndOpensMain() {
        val phone = TestSupport.newPhone()
        register(phone)
        val login = openLogin()
        // Each step corrects the previous error. First a 7-digit phone fails the format check,
        // then an empty password is refused, then a wrong password is rejected by the backend,
        // where the account was registered with 123456.
        assertEquals("手机号格式不正确", toastAfter { login.etPhone.setText("1390000"); login.tvLogin.performClick() })
        assertEquals("请输入密码", toastAfter { login.etPhone.setText(phone); login.tvLogin.performClick() })
        assertEquals("密码错误", toastAfter { login.etPassword.setText("654321"); login.tvLogin.performClick() })
        login.etPassword.setText("123456")
        login.tvLogin.performClick()
        assertEquals(MainActivity::class.java.name, nextStarted().component!!.className)
        assertEquals(phone, SharePreferencesUtil.getUser()!!.phone)
        // The stored id must be the one the backend assigned to this phone, and the token must
        // match the stored user's.
        assertEquals(TestSupport.server.userId(phone), ContentValue.UID)
        assertEquals(SharePreferencesUtil.getUser()!!.token, ContentValue.TOKEN)
    }

    @Test
    fun wechatWithoutClientShowsTheCodesMessage() {
        val login = openLogin()
        // The test environment has no WeChat client installed, so the click ends in this toast.
        assertEquals("手机未安装微信！", toastAfter { login.ivWechat.performClick() })
    }

    /** The stand-in never authorises, so the SDK's answer is handed to the listener LoginActivity registers. */
    @Test
    fun wechatAccountWithoutPhoneBindsOneThenOpensMain() {
        val login = openLogin()
        // A unionid built from nanoTime is new to the backend, so the account has no phone and
        // must bind one.
        login.onComplete(ShareSDK.getPlatform(Wechat.NAME), 8, hashMapOf("unionid" to "wx" + System.nanoTime()))
        val bindIntent = nextStarted()
        assertEquals(UserChangePhoneActivity::class.java.name, bindIntent.component!!.className)
        assertEquals(1, bindIntent.getIntExtra("mode", 0))

        val bind = open(UserChangePhoneActivity::class.java, bindIntent)
        // In mode 1 there is no bound phone yet, so the old-phone row is hidden.
        assertEquals(View.GONE, bind.findViewById<View>(R.id.etPhoneOld).visibility)
        val phone = TestSupport.newPhone()
        bind.type(R.id.etPhone, phone)
        bind.type(R.id.etCode, requestCode(bind, phone))
        bind.type(R.id.etPassword, "123456")
        assertEquals("修改成功", toastAfter { bind.click(R.id.tvRight) })
        assertEquals(MainActivity::class.java.name, nextStarted().component!!.className)
        assertTrue(bind.isFinishing)
        assertEquals(phone, SharePreferencesUtil.getUser()!!.phone)

        // Logging in with the new phone and the password set while binding shows that both were
        // stored.
        logIn(phone, "123456")
        assertEquals(MainActivity::class.java.name, nextStarted().component!!.className)
    }
}
