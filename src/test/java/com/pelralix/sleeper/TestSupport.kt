package com.pelralix.sleeper

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import backend.BackendServer
import com.pelralix.sleeper.mts.ContentValue
import com.pelralix.sleeper.mts.utils.MD5Util
import com.pelralix.sleeper.mts.utils.SharePreferencesUtil
import com.pelralix.sleeper.zsqs.entity.UserEntity
import com.pelralix.sleeper.zsqs.http.ApiUtils
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.io.File
import java.io.FileOutputStream
import java.util.concurrent.TimeUnit

/** Shared by the tests: the backend replacement on a free loopback port, sign-in, waiting and screenshots. */
object TestSupport {
    /** Started once per test JVM, before the app's Retrofit reads its base URL. */
    val server: BackendServer by lazy { BackendServer.start(0).also { System.setProperty("sleeper.api", it.url()) } }

    private var phones = 0

    /** A phone number not used before in this run. */
    fun newPhone(): String = "139%08d".format(System.nanoTime() % 100000000 + phones++)

    /** Registers an account through the app's own API with the code the backend issued, then logs in as LoginActivity does. */
    fun signIn(phone: String = newPhone(), password: String = "123456"): UserEntity {
        server
        ApiUtils.courseApi.sendCode(phone, "register").blockingFirst()
        ApiUtils.loginApi.register(phone, server.lastCode(phone), MD5Util.md5(password)).blockingFirst()
        val user = ApiUtils.loginApi.login(phone, MD5Util.md5(password)).blockingFirst().result
        ContentValue.setUID(user.id ?: "")
        ContentValue.setTOKEN(user.token ?: "")
        SharePreferencesUtil.setUser(user)
        return user
    }

    /** Runs the main looper until [done] holds, while the app's requests complete on their IO threads. */
    fun waitUntil(timeoutMs: Long = 15000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            check(System.currentTimeMillis() < end) { "timed out waiting" }
            Thread.sleep(20)
        }
    }

    /** Lets [ms] of app time pass on the main looper. */
    fun advance(ms: Long) = ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS)

    /** Lets Robolectric's MediaPlayer play the backend's audio file at [url]. */
    fun registerAudio(url: String, durationMs: Int = 3000) =
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), ShadowMediaPlayer.MediaInfo(durationMs, 0))

    /** Draws what [activity] shows into a PNG file (real pixels in NATIVE graphics mode). */
    fun screenshot(activity: Activity, file: File) {
        val v = activity.window.decorView
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        v.layout(0, 0, 1080, 1920)
        val bmp = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)
        v.draw(Canvas(bmp))
        file.absoluteFile.parentFile?.mkdirs()
        FileOutputStream(file).use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
