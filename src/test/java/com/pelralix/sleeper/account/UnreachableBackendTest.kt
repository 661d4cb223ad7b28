package com.pelralix.sleeper.account

import backend.BackendServer
import com.pelralix.sleeper.zsqs.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A transport error becomes a message the user can read (ExceptionEngine through HttpResultFunction). */
@RunWith(RobolectricTestRunner::class)
class UnreachableBackendTest {

    @Test
    fun loginWithTheBackendDownShowsConnectionFailed() {
        // A loopback port nothing listens on any more, set before the app's Retrofit reads its base URL.
        val gone = BackendServer.start(0)
        gone.stop()
        System.setProperty("sleeper.api", gone.url())
        val login = open(com.pelralix.sleeper.zsqs.mvp.activity.login.LoginActivity::class.java)
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById<android.view.View>(R.id.yes).performClick()
        login.type(R.id.etPhone, "13900000000")
        login.type(R.id.etPassword, "123456")
        assertEquals("连接失败", toastAfter { login.click(R.id.tvLogin) })
    }
}
