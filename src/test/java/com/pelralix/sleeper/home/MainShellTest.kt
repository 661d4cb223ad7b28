/*
 * Checks MainActivity as the home shell: bottom navigation across four fragments, the two-press
 * back exit, the mini player bar bound to the saved track, and the update download at start-up.
 * main() signs in and builds the activity through setup, so every test starts from a resumed
 * shell. shownTitle identifies the visible fragment by its title view, naming MyFragment by type
 * instead. The update test makes the installed version look old and grants storage permissions
 * before the shell starts, so the download runs as the shell opens.
 */
package com.pelralix.sleeper.home

import android.Manifest
import android.os.Environment
import android.os.Process
import android.view.View
import android.widget.TextView
import com.pelralix.sleeper.TestSupport
import com.pelralix.sleeper.mts.utils.SharePreferencesUtil
import com.pelralix.sleeper.zsqs.App
import com.pelralix.sleeper.zsqs.R
import com.pelralix.sleeper.zsqs.music.Music
import com.pelralix.sleeper.zsqs.mvp.activity.MainActivity
import com.pelralix.sleeper.zsqs.mvp.activity.course.ChapterActivity
import com.pelralix.sleeper.zsqs.mvp.fragment.main.MyFragment
import kotlinx.android.synthetic.main.activity_main.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowProcess
import org.robolectric.shadows.ShadowToast
import java.io.File

/** B1: the home shell's tabs, back-to-exit, mini player and update check. */
@RunWith(RobolectricTestRunner::class)
class MainShellTest {

    private fun main(): MainActivity {
        TestSupport.signIn()
        return Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    private fun MainActivity.shownTitle(): String {
        // single fails unless exactly one fragment is visible, so a switch that leaves two
        // fragments shown breaks the test.
        val shown = supportFragmentManager.fragments.single { it.isVisible }
        return if (shown is MyFragment) "我的" else shown.view!!.findViewById<TextView>(R.id.tvTitle).text.toString()
    }

    @Test
    fun firstModuleTabShowsAndNavigationSwitchesAmongTheFourFragments() {
        val a = main()
        TestSupport.waitUntil { true }
        // The shell opens on navigation_two, not the first menu item, with the floating music view
        // hidden.
        assertEquals(R.id.navigation_two, a.nav_view.selectedItemId)
        assertEquals("情商学习", a.shownTitle())
        assertFalse(a.findViewById<View>(R.id.music_float).isShown)
        // Visits each tab and ends back on navigation_two; afterwards fragments tagged 0 to 3 all
        // exist, so every tab's fragment was created under its index tag.
        for ((item, title) in listOf(R.id.navigation_three to "园所合作", R.id.navigation_offline to "情商学堂",
                R.id.navigation_my to "我的", R.id.navigation_two to "情商学习")) {
            a.nav_view.findViewById<View>(item).performClick()
            TestSupport.waitUntil { true }
            assertEquals(item, a.nav_view.selectedItemId)
            assertEquals(title, a.shownTitle())
        }
        assertTrue((0..3).all { a.supportFragmentManager.findFragmentByTag("$it") != null })
    }

    @Test
    fun backOnceAsksAgainAndTwiceWithinThreeSecondsExits() {
        val a = main()
        TestSupport.waitUntil { true }
        val toasts = ShadowToast.shownToastCount()
        // The first press only toasts. After 3.1 s of real time, past the three-second window, the
        // next press toasts again instead of exiting; a third press inside the window finishes the
        // activity and kills the process.
        a.onBackPressed()
        TestSupport.waitUntil { ShadowToast.shownToastCount() == toasts + 1 }
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast())
        Thread.sleep(3100)
        a.onBackPressed()
        TestSupport.waitUntil { ShadowToast.shownToastCount() == toasts + 2 }
        assertFalse(a.isFinishing)
        a.onBackPressed()
        assertTrue(a.isFinishing)
        assertTrue(ShadowProcess.wasKilled(Process.myPid()))
    }

    @Test
    fun miniPlayerShowsSavedTrackAndActsOnThePlayer() {
        TestSupport.signIn()
        val url = TestSupport.server.url() + "files/home_track.wav"
        TestSupport.registerAudio(url)
        // A saved track with chapter id 7 makes the bar visible on start; tapping the bar later
        // opens ChapterActivity for that id.
        SharePreferencesUtil.setMusic(Music("第一节 倾听", "", null, url, 0L, 0L, "false", 7))
        val a = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertEquals(View.VISIBLE, a.llMusic.visibility)
        assertEquals("第一节 倾听", a.tvMusicTitle.text.toString())

        // Each tap acts on App's shared player at once, and the button image switches with it.
        a.btn_play.performClick()
        assertTrue(App.appInstance.isPlaying())
        assertEquals(R.mipmap.jz_pause_normal, shadowOf(a.btn_play.drawable).createdFromResId)
        a.btn_play.performClick()
        assertFalse(App.appInstance.isPlaying())
        assertEquals(R.mipmap.jz_play_normal, shadowOf(a.btn_play.drawable).createdFromResId)

        a.llMusic.performClick()
        val chapter = shadowOf(a).nextStartedActivity
        assertEquals(ChapterActivity::class.java.name, chapter.component!!.className)
        assertEquals(7, chapter.getIntExtra("chapterId", 0))

        // Close hides the bar and releases the player, leaving mediaPlayer null.
        a.ivClose.performClick()
        assertEquals(View.GONE, a.llMusic.visibility)
        assertNull(App.appInstance.mediaPlayer)
    }

    /** Robolectric's app is not a signed APK and neither is the served file, so the code's own check skips installing. */
    @Test
    fun newerVersionIsDownloadedButNotInstalledWithoutMatchingSignature() {
        val app = RuntimeEnvironment.getApplication()
        @Suppress("DEPRECATION")
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).versionCode = 0
        // Storage permissions are granted so the downloaded file can be written to external
        // storage.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val a = main()
        val apk = File(Environment.getExternalStorageDirectory(), "bixin.apk")
        // Waits until the file exists in external storage and the progress dialog has closed.
        TestSupport.waitUntil { apk.exists() && a.progressDialogDown?.isShowing == false }
        Thread.sleep(300) // upApp runs on the download thread after the dialog closes
        TestSupport.waitUntil { true }
        assertTrue(apk.length() > 0)
        // aFile stays null and no activity is started, so no install is launched; the progress
        // dialog is still the latest dialog, so no other prompt appeared.
        assertNull(a.aFile)
        assertSame(a.progressDialogDown, ShadowDialog.getLatestDialog())
        assertNull(shadowOf(a).nextStartedActivity)
    }
}
