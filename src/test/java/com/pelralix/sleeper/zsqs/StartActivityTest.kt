/*
 * Checks where the app's launcher screen leads. With no stored user, its next button goes to
 * login. With a stored user, it goes to the main screen after three seconds. The first class finds
 * the launcher through the package manager, saves a screenshot of it, and checks that neither the
 * timer nor a back press starts anything extra. The second class registers and logs in a new phone
 * number over plain HTTP against the test server. It stores the returned user, and only then
 * builds StartActivity, so that ContentValue picks up the user's id and token.
 */
package com.pelralix.sleeper.zsqs

import android.app.Activity
import android.content.Intent
import com.google.gson.Gson
import com.pelralix.sleeper.TestSupport
import com.pelralix.sleeper.mts.ContentValue
import com.pelralix.sleeper.mts.utils.MD5Util
import com.pelralix.sleeper.mts.utils.SharePreferencesUtil
import com.pelralix.sleeper.zsqs.entity.UserEntity
import com.pelralix.sleeper.zsqs.mvp.activity.MainActivity
import com.pelralix.sleeper.zsqs.mvp.activity.login.LoginActivity
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

/** The start job: the launcher activity, as the manifest declares it, routes to login or to the main screen. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartActivityTest {

    /** Also the README's start command: writes what the launcher shows to -Dstart.shot (default target/start.png). */
    @Test
    fun launcherShowsSplashThenLoginWithoutStoredUser() {
        // Read for its side effect only, so the test server is running before the launcher starts.
        TestSupport.server
        val app = RuntimeEnvironment.getApplication()
        // The launcher comes from the manifest, not a named class, so the test follows whichever
        // activity is declared there.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val activity = Robolectric.buildActivity(Class.forName(launch.component!!.className).asSubclass(Activity::class.java), launch).setup().get()
        TestSupport.screenshot(activity, File(System.getProperty("start.shot", "target/start.png")))
        // Pressing next skips the wait and, with no stored user, opens login.
        activity.findViewById<android.view.View>(R.id.btnNext).performClick()
        assertEquals(LoginActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        // After the three-second delay no second screen is started, so the timer does not also
        // fire once next was used.
        TestSupport.advance(3000)
        assertEquals(null, shadowOf(activity).nextStartedActivity)

        // Back during the splash closes it, and no screen follows.
        val left = Robolectric.buildActivity(Class.forName(launch.component!!.className).asSubclass(Activity::class.java), launch).setup()
        left.get().onBackPressed()
        left.pause().stop().destroy()
        TestSupport.advance(3000)
        assertEquals(null, shadowOf(left.get()).nextStartedActivity)
    }
}

/** A fresh JVM (surefire forks one per class), so ContentValue is first read here, with a user stored. */
@RunWith(RobolectricTestRunner::class)
class StartWithStoredUserTest {

    @Test
    fun storedUserGoesToMainAfterThreeSeconds() {
        val server = TestSupport.server
        val phone = TestSupport.newPhone()
        val http = OkHttpClient()
        fun post(path: String, vararg kv: String): String {
            // Arguments are name/value pairs taken two at a time; an odd count would index past
            // the end.
            val form = FormBody.Builder().apply { for (i in kv.indices step 2) add(kv[i], kv[i + 1]) }.build()
            return http.newCall(Request.Builder().url(server.url() + path).post(form).build()).execute().body()!!.string()
        }
        post("zsqs/front/consumer/sendCode", "phone", phone, "type", "register")
        // The password goes as an MD5 hash, the same one for register and for login.
        post("zsqs/front/consumer/register", "phone", phone, "verificationCode", server.lastCode(phone), "password", MD5Util.md5("123456"))
        val json = Gson().fromJson(post("zsqs/front/consumer/login", "phone", phone, "password", MD5Util.md5("123456")), com.google.gson.JsonObject::class.java)
        val user = Gson().fromJson(json.get("data"), UserEntity::class.java)
        SharePreferencesUtil.setUser(user)

        val activity = Robolectric.buildActivity(com.pelralix.sleeper.zsqs.mvp.activity.StartActivity::class.java, Intent()).setup().get()
        assertEquals(user.id, ContentValue.UID)
        assertEquals(user.token, ContentValue.TOKEN)
        TestSupport.advance(3000)
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }
}
