/*
 * Tests the shared player in App.appInstance across MainActivity's mini bar, ChapterActivity,
 * MusicService and RemoteControlReceiver. playThenCloseFromTheBar plays chapter 3001 for 1.5 s
 * from a chapter page, returns to a paused MainActivity, closes the track from its bar and returns
 * the position SharePreferencesUtil stored; two tests build on that saved position. The manifest
 * declarations of the service and the receiver are checked through the package manager before
 * either is exercised.
 */
package com.pelralix.sleeper.course

import android.content.Intent
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import com.pelralix.sleeper.TestSupport
import com.pelralix.sleeper.mts.utils.SharePreferencesUtil
import com.pelralix.sleeper.zsqs.App
import com.pelralix.sleeper.zsqs.R
import com.pelralix.sleeper.zsqs.music.MusicService
import com.pelralix.sleeper.zsqs.music.RemoteControlReceiver
import com.pelralix.sleeper.zsqs.mvp.activity.MainActivity
import com.pelralix.sleeper.zsqs.mvp.activity.course.ChapterActivity
import kotlinx.android.synthetic.main.activity_main.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.simple.eventbus.EventBus

/** D1, D3, D4: the single-track player with MainActivity's mini bar, MusicService and the media-button receiver. */
@RunWith(RobolectricTestRunner::class)
class PlaybackTest {

    private fun icon(main: MainActivity) = shadowOf(main.btn_play.drawable).createdFromResId

    /** Plays a chapter for 1.5 s, returns to the main screen, checks its mini bar, closes it there; gives the saved position. */
    private fun playThenCloseFromTheBar(): Long {
        TestSupport.signIn()
        CourseKit.audio(3001, 30000)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        // Main is paused so the chapter page runs in front of it; resuming it later shows the bar
        // for the track that page started.
        main.pause()
        val chapter = Robolectric.buildActivity(ChapterActivity::class.java,
            Intent().putExtra("chapterId", 3001).putExtra("title", "第一讲 什么是情商").putExtra("type", 1)).setup()
        TestSupport.waitUntil { App.appInstance.isPlaying() }
        // 1500 ms of clock gives a saved position of about 1.5 s; the caller accepts 1500 to 1600.
        TestSupport.advance(1500)
        chapter.pause().stop().destroy()
        val m = main.resume().get()
        assertEquals(View.VISIBLE, m.llMusic.visibility)
        assertEquals("第一讲 什么是情商", m.tvMusicTitle.text.toString())
        assertEquals(R.mipmap.jz_pause_normal, icon(m))
        m.btn_play.performClick()
        TestSupport.waitUntil { icon(m) == R.mipmap.jz_play_normal }
        assertFalse(App.appInstance.isPlaying())
        // Resumes through App directly rather than the button, so the bar's icon is shown to
        // follow the player's state, not only its own clicks.
        App.appInstance.changePlayerStated(true)
        TestSupport.waitUntil { icon(m) == R.mipmap.jz_pause_normal }
        // Closing hides the bar and stops playback; the position kept at that moment is what
        // getMusic() returns.
        m.ivClose.performClick()
        assertEquals(View.GONE, m.llMusic.visibility)
        assertFalse(App.appInstance.isPlaying())
        return SharePreferencesUtil.getMusic().time
    }

    @Test
    fun positionIsSavedOnCloseAndResumedOnTheNextStart() {
        val saved = playThenCloseFromTheBar()
        assertTrue("$saved", saved in 1500L..1600L)
        // A new MainActivity loads the saved track: after 1 s of clock the player still sits at
        // the saved position, so the track is loaded without playing.
        val again = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        TestSupport.advance(1000)
        assertEquals(saved, App.appInstance.currentPosition.toLong())
        assertEquals("第一讲 什么是情商", again.tvMusicTitle.text.toString())
    }

    @Test
    fun musicServiceIsDeclaredAndStartsThePlayerForTheSavedTrack() {
        val app = RuntimeEnvironment.getApplication()
        assertEquals(MusicService::class.java.name, app.packageManager.resolveService(Intent(app, MusicService::class.java), 0)!!.serviceInfo.name)
        val saved = playThenCloseFromTheBar()
        // Creating the service alone loads the saved 30000 ms track at the saved position.
        val service = Robolectric.buildService(MusicService::class.java).create()
        assertEquals(30000, App.appInstance.duration)
        TestSupport.advance(1000)
        assertEquals(saved, App.appInstance.currentPosition.toLong())
        // The running service moves the player when a seek is posted on the event bus.
        EventBus.getDefault().post(12000, "up_music_seek")
        TestSupport.waitUntil { App.appInstance.currentPosition == 12000 }
        service.destroy()
    }

    @Test
    fun remoteControlReceiverGetsTheMediaButtonKey() {
        val app = RuntimeEnvironment.getApplication()
        val press = Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY))
        // Exactly one receiver matches a media-button broadcast, and it is RemoteControlReceiver.
        assertEquals(listOf(RemoteControlReceiver::class.java.name), app.packageManager.queryBroadcastReceivers(press, 0).map { it.activityInfo.name })
        app.sendBroadcast(press)
        TestSupport.advance(100)
        // One broadcast yields at least two log lines containing the key-press message.
        assertTrue(ShadowLog.getLogs().count { it.msg.contains("Handle Key Press") } >= 2)
    }
}
