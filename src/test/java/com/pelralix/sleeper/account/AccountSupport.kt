package com.pelralix.sleeper.account

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.pelralix.sleeper.TestSupport
import com.pelralix.sleeper.mts.utils.MD5Util
import com.pelralix.sleeper.zsqs.R
import com.pelralix.sleeper.zsqs.http.ApiUtils
import com.pelralix.sleeper.zsqs.mvp.activity.login.LoginActivity
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Types [text] into the view [id]. */
internal fun Activity.type(id: Int, text: String) = findViewById<TextView>(id).setText(text)

internal fun Activity.click(id: Int) = findViewById<View>(id).performClick()

/** Runs [action] and returns the text of the toast it leads to. */
internal fun toastAfter(action: () -> Unit): String {
    val n = ShadowToast.shownToastCount()
    action()
    TestSupport.waitUntil { ShadowToast.shownToastCount() > n }
    return ShadowToast.getTextOfLatestToast()
}

/** The next activity started anywhere in the app, waiting for it while requests run. */
internal fun nextStarted(): Intent {
    val app = shadowOf(RuntimeEnvironment.getApplication())
    TestSupport.waitUntil { app.peekNextStartedActivity() != null }
    return app.nextStartedActivity
}

internal fun <T : Activity> open(cls: Class<T>, intent: Intent = Intent()): T = Robolectric.buildActivity(cls, intent).setup().get()

/** An account made as the register screen makes one (through the app's API, with the issued code). */
internal fun register(phone: String, password: String = "123456") {
    TestSupport.server
    ApiUtils.courseApi.sendCode(phone, "register").blockingFirst()
    ApiUtils.loginApi.register(phone, TestSupport.server.lastCode(phone), MD5Util.md5(password)).blockingFirst()
}

/** Opens the login screen and agrees in the dialog it shows. */
internal fun openLogin(): LoginActivity {
    TestSupport.server
    val login = open(LoginActivity::class.java)
    ShadowDialog.getLatestDialog().findViewById<View>(R.id.yes).performClick()
    return login
}

/** Logs in on the login screen as a user does; returns the screen. */
internal fun logIn(phone: String, password: String): LoginActivity = openLogin().apply {
    type(R.id.etPhone, phone)
    type(R.id.etPassword, password)
    click(R.id.tvLogin)
}

/** Taps the code button of a code row and returns the code the backend issued to [phone]. */
internal fun requestCode(a: Activity, phone: String): String {
    val button = a.findViewById<TextView>(R.id.tvGetCode)
    button.performClick()
    TestSupport.waitUntil { button.text.endsWith("秒") }
    return TestSupport.server.lastCode(phone)
}
