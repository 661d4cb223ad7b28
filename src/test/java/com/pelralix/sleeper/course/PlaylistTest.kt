/*
 * Runs an EQShow course of module 2 from CourseActivity into CourseListenerActivity, driving the
 * MusicView held by App.appInstance: play and pause, 15 s skips, seeking, next and previous
 * chapters, the speed and play-order dialogs, the sleep timer and the purchase path for unbought
 * courses. chapters() builds MainActivity first, then the course screen laid out as on a phone,
 * and returns its chapter rows. Bought courses are set up on the test backend with grantCourse and
 * unlockTo before opening, and each chapter's audio is registered first. The sleep-timer tests
 * share openSleepTimer, which leaves the timer dialog open for the test to pick an option.
 */
package com.pelralix.sleeper.course

import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import com.pelralix.sleeper.TestSupport
import com.pelralix.sleeper.course.CourseKit.follow
import com.pelralix.sleeper.course.CourseKit.open
import com.pelralix.sleeper.course.CourseKit.rows
import com.pelralix.sleeper.course.CourseKit.text
import com.pelralix.sleeper.mts.utils.SharePreferencesUtil
import com.pelralix.sleeper.secondexpect.activity.CourseListenerActivity
import com.pelralix.sleeper.secondexpect.activity.DakaxiuBuyActivity
import com.pelralix.sleeper.secondexpect.widget.MusicView
import com.pelralix.sleeper.zsqs.App
import com.pelralix.sleeper.zsqs.R
import com.pelralix.sleeper.zsqs.http.ApiUtils
import com.pelralix.sleeper.zsqs.mvp.activity.MainActivity
import com.pelralix.sleeper.zsqs.mvp.activity.course.CourseActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** D2: an EQShow course's chapters in CourseListenerActivity with the shared MusicView. */
@RunWith(RobolectricTestRunner::class)
class PlaylistTest {
    /**
     * The player view held by App, read afresh on each access; the non-null assertion fails if
     * none is set.
     */
    private val player: MusicView get() = App.appInstance.musicView!!

    // MusicView's 250 ms ticker is a CountDownTimer; let it tick with the looper clock as on a phone.
    init { System.setProperty("robolectric.useRealCountDownTimer", "true") }

    /** Main screen, then the course's chapter tab as a course row opens it. */
    private fun chapters(courseId: Int, count: Int): Pair<CourseActivity, List<View>> {
        Robolectric.buildActivity(MainActivity::class.java).setup()
        val a = CourseKit.openLaidOut(CourseActivity::class.java, Intent().putExtra("id", courseId).putExtra("modularId", 2).putExtra("cover", "c.png"))
        return a to rows(a.findViewById(R.id.chapterRecyclerView), count)
    }

    private fun click(id: Int) = player.findViewById<View>(id).performClick()
    private fun position() = player.currentPosition(null)
    /**
     * Dialog contents are found under the latest dialog's window decor view, since these dialogs
     * carry their own layouts.
     */
    private fun dialogView() = ShadowDialog.getLatestDialog().window!!.decorView

    @Test
    fun boughtCoursePlaysAsAPlaylistWithItsControls() {
        val user = TestSupport.signIn()
        // Bought, with chapters unlocked up to 2 of 3, so the first two rows show durations and
        // the third shows locked.
        TestSupport.server.grantCourse(user.id!!, 201)
        TestSupport.server.unlockTo(user.id!!, 201, 2)
        listOf(2001, 2002, 2003).forEach { CourseKit.audio(it) }
        val (course, rows) = chapters(201, 3)
        assertEquals(listOf("00'03''", "00'03''", "未解锁"), rows.map { text(it, R.id.chapterTime) })
        // The locked row only toasts the come-back-tomorrow message; the first row starts the
        // listener page.
        rows[2].performClick()
        assertEquals("为了保证学习质量，请您明天再来听", ShadowToast.getTextOfLatestToast())
        rows[0].performClick()
        val l = follow(course, CourseListenerActivity::class.java)
        TestSupport.waitUntil { player.playing(null) }
        assertEquals("第一课 安静地听", text(l, R.id.tv_name))

        click(R.id.musicStart)
        assertFalse(player.playing(null))
        click(R.id.musicStart)
        assertTrue(player.playing(null))
        // Positions are measured from at, read after two seconds of play, so skipping forward
        // lands on exactly at + 15000 and skipping back returns to at.
        TestSupport.advance(2000)
        val at = position()
        click(R.id.musicGo)
        TestSupport.waitUntil { position() == at + 15000 }
        click(R.id.musicBack)
        TestSupport.waitUntil { position() == at }
        val seek = player.findViewById<SeekBar>(R.id.musicSeek)
        // Setting progress alone does not seek; calling onStopTrackingTouch, as a released drag
        // does, moves playback to 40000 ms.
        seek.progress = 40000
        player.onStopTrackingTouch(seek)
        TestSupport.waitUntil { position() == 40000 }
        // The listened time reaches the backend: chapter 0 of course 201 in the user's listing
        // reports at least 2000 ms.
        TestSupport.waitUntil { ApiUtils.courseApi.dakaxiuCourse("201", user.id!!).blockingFirst().result.chapters!![0].time.toInt() >= 2000 }

        // musicRight and musicLeft move to the next and previous chapter and keep playing;
        // musicCurrent is the zero-based chapter index.
        click(R.id.musicRight)
        TestSupport.waitUntil { player.musicCurrent == 1 && player.playing(null) }
        assertEquals("第二课 复述感受", text(l, R.id.tv_name))
        click(R.id.musicLeft)
        TestSupport.waitUntil { player.musicCurrent == 0 && player.playing(null) }

        l.findViewById<View>(R.id.listenerHz).performClick()
        val speeds = dialogView().findViewById<LinearLayout>(R.id.hzll)
        assertEquals("1.5", (speeds.getChildAt(3) as TextView).text.toString())
        // The fourth of five speed options is labelled 1.5; choosing it marks only that option
        // with a bottom drawable and stores speed index 3 on the saved user.
        speeds.getChildAt(3).performClick()
        assertEquals(listOf(false, false, false, true, false), (0..4).map { (speeds.getChildAt(it) as TextView).compoundDrawables[3] != null })
        assertEquals(3, SharePreferencesUtil.getUser()!!.mine_play!!.speed)

        l.findViewById<View>(R.id.listenerList).performClick()
        val list = dialogView()
        // The list dialog counts 2, one fewer than the three chapter rows, while the third chapter
        // is locked.
        assertEquals("(2)", list.findViewById<TextView>(R.id.play_num).text.toString())
        assertEquals("顺序播放", list.findViewById<TextView>(R.id.play_ordertv).text.toString())
        // Toggling the order from sequential to loop is stored on the saved user; with loop on,
        // next from chapter 0 stays at index 0, so loop repeats the current track.
        list.findViewById<View>(R.id.play_ordericon).performClick()
        assertEquals("循环播放", list.findViewById<TextView>(R.id.play_ordertv).text.toString())
        assertTrue(SharePreferencesUtil.getUser()!!.mine_play!!.isLoop!!)
        click(R.id.musicRight)
        TestSupport.advance(100)
        assertEquals(0, player.musicCurrent)
    }

    @Test
    fun sleepTimerClosesTheAppAfterTheChosenMinutes() {
        val l = openSleepTimer()
        val options = rows(dialogView().findViewById(R.id.alarmll), 7)
        assertEquals("10分钟后关闭", text(options[1], R.id.tv))
        options[1].performClick()
        // Ten minutes chosen: after 9 minutes of clock the page is still open, and another 65 s,
        // 10 min 5 s in all, finishes it.
        TestSupport.advance(9 * 60000)
        assertFalse(l.isFinishing)
        TestSupport.advance(65000)
        assertTrue(l.isFinishing)
    }

    @Test
    fun sleepAfterTheCurrentChapterWaitsForItsEnd() {
        val l = openSleepTimer()
        // Option 0 stops after the current chapter. Skipping to chapter 1 starts a fresh 120000 ms
        // track; at 110 s the page is open and by 121 s it has finished, so the timer waits for
        // the end of the chapter playing now, not the one playing when it was set.
        rows(dialogView().findViewById(R.id.alarmll), 7)[0].performClick()
        click(R.id.musicRight)
        TestSupport.waitUntil { player.musicCurrent == 1 && player.playing(null) }
        assertFalse(l.isFinishing)
        TestSupport.advance(110000)
        assertFalse(l.isFinishing)
        TestSupport.advance(11000)
        assertTrue(l.isFinishing)
    }

    @Test
    fun unboughtChaptersLeadToTheCoursePurchase() {
        TestSupport.signIn()
        // Course 203 is not granted, so its only row reads unbought.
        val (course, rows) = chapters(203, 1)
        assertEquals("未购买", text(rows[0], R.id.chapterTime))
        rows[0].performClick()
        assertEquals("课程需要先购买", ShadowToast.getTextOfLatestToast())
        // The purchase screen is started for a result with request code 1 and the course entity as
        // a Serializable extra.
        val buy = shadowOf(course).nextStartedActivityForResult
        assertEquals(DakaxiuBuyActivity::class.java.name, buy.intent.component!!.className)
        assertEquals(1, buy.requestCode)
        assertEquals("和情绪做朋友", (buy.intent.getSerializableExtra("course") as com.pelralix.sleeper.zsqs.entity.CourseEntity).title)
    }

    /** A bought course's playlist playing its first chapter, with the sleep-timer dialog open. */
    private fun openSleepTimer(): CourseListenerActivity {
        // Course 202 with both chapters unlocked and 120000 ms tracks, long enough that the sleep
        // tests decide when a chapter ends.
        val user = TestSupport.signIn()
        TestSupport.server.grantCourse(user.id!!, 202)
        TestSupport.server.unlockTo(user.id!!, 202, 2)
        listOf(2011, 2012).forEach { CourseKit.audio(it, 120000) }
        val (course, rows) = chapters(202, 2)
        rows[0].performClick()
        val l = follow(course, CourseListenerActivity::class.java)
        TestSupport.waitUntil { player.playing(null) }
        l.findViewById<View>(R.id.listenerAlarm).performClick()
        return l
    }
}
