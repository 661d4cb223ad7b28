/*
 * Covers registering and resetting a password. Each screen is reached from the login screen by
 * building an activity from the intent that a tap there starts. The typed codes come from
 * TestSupport.server.lastCode, so they are the ones the backend actually issued.
 */
package com.pelralix.sleeper.account

import android.widget.TextView
import com.pelralix.sleeper.TestSupport
import com.pelralix.sleeper.zsqs.R
import com.pelralix.sleeper.zsqs.mvp.activity.MainActivity
import com.pelralix.sleeper.zsqs.mvp.activity.login.ForgetActivity
import com.pelralix.sleeper.zsqs.mvp.activity.login.RegisterActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** A5 register with an SMS code and A6 reset a forgotten password, both reached from the login screen. */
@RunWith(RobolectricTestRunner::class)
class RegisterForgetTest {

    /**
     * tvRegister on the login screen starts the intent this register screen is built from.
     */
    private fun openRegister(): RegisterActivity {
        openLogin().click(R.id.tvRegister)
        return open(RegisterActivity::class.java, nextStarted())
    }

    @Test
    fun registerWithIssuedCodeCountsDownAndNewAccountLogsIn() {
        val phone = TestSupport.newPhone()
        val reg = openRegister()
        reg.type(R.id.etPhone, phone)
        reg.type(R.id.etCode, requestCode(reg, phone))
        val button = reg.findViewById<TextView>(R.id.tvGetCode)
        // While counting down, the code button is disabled. Waiting for the text 59秒 shows that
        // the countdown has started.
        assertFalse(button.isEnabled)
        TestSupport.waitUntil { button.text == "59秒" }
        reg.type(R.id.etPassword, "123456")
        assertEquals("注册成功", toastAfter { reg.click(R.id.tvRegister) })
        assertTrue(reg.isFinishing)

        logIn(phone, "123456")
        assertEquals(MainActivity::class.java.name, nextStarted().component!!.className)
    }

    @Test
    fun registerWithWrongCodeShowsServerMessage() {
        val phone = TestSupport.newPhone()
        val reg = openRegister()
        reg.type(R.id.etPhone, phone)
        val code = requestCode(reg, phone)
        // Uses any six digits other than the issued code. The choice covers the case where the
        // issued code happens to be 000000.
        reg.type(R.id.etCode, if (code == "000000") "111111" else "000000")
        reg.type(R.id.etPassword, "123456")
        assertEquals("验证码错误", toastAfter { reg.click(R.id.tvRegister) })
        // A rejected code keeps the register screen open.
        assertFalse(reg.isFinishing)
    }

    @Test
    fun forgetFromLoginRefusesUnequalPasswordsThenResets() {
        val phone = TestSupport.newPhone()
        register(phone)
        openLogin().click(R.id.tvRight)
        val forget = open(ForgetActivity::class.java, nextStarted())
        forget.type(R.id.etPhone, phone)
        forget.type(R.id.etCode, requestCode(forget, phone))
        forget.type(R.id.etPassword, "abcdef")
        forget.type(R.id.etCheckPassword, "abcdeg")
        val toasts = ShadowToast.shownToastCount()
        forget.click(R.id.tvRight)
        // After half a second of app time with no new toast, the unequal passwords have been
        // refused silently and the screen is still open.
        TestSupport.advance(500)
        assertEquals(toasts, ShadowToast.shownToastCount())
        assertFalse(forget.isFinishing)

        forget.type(R.id.etCheckPassword, "abcdef")
        assertEquals("修改成功", toastAfter { forget.click(R.id.tvRight) })
        assertTrue(forget.isFinishing)
        // After the reset, the old password is rejected and the new one logs in.
        assertEquals("密码错误", toastAfter { logIn(phone, "123456") })
        logIn(phone, "abcdef")
        assertEquals(MainActivity::class.java.name, nextStarted().component!!.className)
    }
}
