/*
 * Drives ChapterActivity, CommentActivity, CourseTaskActivity and CreditActivity under Robolectric
 * against the test backend. The tests cover chapter playback, the pay redirect for unbought
 * modules, paged comments with posting and refresh, and homework scoring with the credit it
 * yields. Each test signs in and registers the chapter's audio with CourseKit.audio before the
 * chapter page opens, then opens the page through chapter(), which records its controller in
 * opened. Player state is read from App.appInstance, which outlives any one page, so the @After
 * step tears down every chapter page a test built. Navigation is followed by taking the intent an
 * activity started and building the target from it.
 */
package com.pelralix.sleeper.course

import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.KeyEvent
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.support.v7.app.AlertDialog
import com.ajguan.library.EasyRefreshLayout
import com.pelralix.sleeper.TestSupport
import com.pelralix.sleeper.course.CourseKit.follow
import com.pelralix.sleeper.course.CourseKit.open
import com.pelralix.sleeper.course.CourseKit.rows
import com.pelralix.sleeper.course.CourseKit.text
import com.pelralix.sleeper.mts.utils.SharePreferencesUtil
import com.pelralix.sleeper.zsqs.App
import com.pelralix.sleeper.zsqs.R
import com.pelralix.sleeper.zsqs.http.ApiUtils
import com.pelralix.sleeper.zsqs.mvp.activity.course.ChapterActivity
import com.pelralix.sleeper.zsqs.mvp.activity.course.CommentActivity
import com.pelralix.sleeper.zsqs.mvp.activity.course.CoursePayActivity
import com.pelralix.sleeper.zsqs.mvp.activity.course.CourseTaskActivity
import com.pelralix.sleeper.zsqs.mvp.activity.credit.CreditActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.util.Calendar

/** C6–C8: a chapter's page and player, its comments and its homework. */
@RunWith(RobolectricTestRunner::class)
class ChapterTest {
    private val opened = mutableListOf<ActivityController<ChapterActivity>>()

    /** Opens a chapter as a chapter row does and waits for it to load. */
    private fun chapter(id: Int, title: String): ChapterActivity {
        // The extras mirror what a chapter row sends: chapterId, title and type 1. setup() runs
        // create through resume, so loading and playback may begin before the wait below.
        val c = Robolectric.buildActivity(ChapterActivity::class.java, Intent().putExtra("chapterId", id).putExtra("title", title).putExtra("type", 1)).setup()
        opened += c
        // Returns once the title view shows the requested title, or once the page is finishing,
        // which is how the unbought-module case ends without ever loading.
        TestSupport.waitUntil { text(c.get(), R.id.tv_title) == title || c.get().isFinishing }
        return c.get()
    }

    /**
     * Runs after each test so no chapter page is left resumed; pause, stop and destroy follow the
     * activity lifecycle order.
     */
    @After
    fun stopProgressThreads() = opened.forEach { it.pause().stop().destroy() }

    /**
     * Resource id the play button's drawable was created from, so the play and pause states
     * compare by id rather than by drawable instance.
     */
    private fun icon(a: ChapterActivity) = shadowOf(a.findViewById<ImageView>(R.id.btn_play).drawable).createdFromResId

    @Test
    fun chapterPlaysShowsItsTimesAndTogglesPlayPause() {
        TestSupport.signIn()
        // A 30000 ms track, so the total time reads 00:30, and 2000 ms of clock advance reads
        // 00:02.
        CourseKit.audio(3001, 30000)
        val a = chapter(3001, "第一讲 什么是情商")
        assertTrue(App.appInstance.isPlaying())
        assertTrue(text(a, R.id.num).startsWith("播放量："))
        TestSupport.advance(2000)
        TestSupport.waitUntil { text(a, R.id.tv_total_time) == "00:30" && text(a, R.id.tv_cur_time) == "00:02" }
        // The first click pauses, giving the play image and a stopped shared player; the second
        // click reverses both.
        a.findViewById<View>(R.id.btn_play).performClick()
        TestSupport.waitUntil { icon(a) == R.mipmap.jz_play_normal }
        assertFalse(App.appInstance.isPlaying())
        a.findViewById<View>(R.id.btn_play).performClick()
        TestSupport.waitUntil { icon(a) == R.mipmap.jz_pause_normal }
        assertTrue(App.appInstance.isPlaying())

        // A row whose chapter has no title opens the page under the loaded track's title.
        val untitled = Robolectric.buildActivity(ChapterActivity::class.java, Intent().putExtra("chapterId", 3001).putExtra("type", 1)).setup()
        // Tracked like the others so the @After step destroys it too.
        opened += untitled
        assertEquals("第一讲 什么是情商", text(untitled.get(), R.id.tvTitle))
    }

    @Test
    fun chapterOfAnUnboughtModuleOpensThatModulesPayScreenUntilBought() {
        // Keeps the signed-in user so the backend can grant that user's module later in the test.
        val user = TestSupport.signIn()
        CourseKit.audio(3021)
        val a = chapter(3021, "第一讲 冲突从哪里来")
        // The page finishes at once and starts the pay screen with modularId 3, and nothing plays.
        assertTrue(a.isFinishing)
        val pay = shadowOf(a).nextStartedActivity
        assertEquals(CoursePayActivity::class.java.name, pay.component!!.className)
        assertEquals(3, pay.getIntExtra("modularId", -1))
        assertFalse(App.appInstance.isPlaying())

        // After the grant the same chapter opens without finishing and plays, so the redirect
        // follows the purchase state the backend reports when the page opens.
        TestSupport.server.grantModule(user.id!!, 3)
        assertFalse(chapter(3021, "第一讲 冲突从哪里来").isFinishing)
        assertTrue(App.appInstance.isPlaying())
    }

    @Test
    fun commentsPageAndAPostedCommentComesFirstAndStays() {
        TestSupport.signIn()
        // Eleven comments on chapter 3002, one more than the ten rows of a first page, so a second
        // page must be loaded by scrolling; blockingFirst lets each post finish before the next,
        // fixing their order.
        repeat(11) { ApiUtils.courseApi.addComment("旧评论$it", 3002).blockingFirst() }
        CourseKit.audio(3002)
        val ch = chapter(3002, "第二讲 情商的培养")
        // After opening the second chapter, the stored chapter for course key 301 reads 2.
        assertEquals(2, SharePreferencesUtil.getChapter("301"))
        // Stored on the last day of an earlier month, the next chapter is open on any later day.
        val monthEnd = Calendar.getInstance().apply { add(Calendar.YEAR, -1); set(Calendar.MONTH, Calendar.DECEMBER); set(Calendar.DAY_OF_MONTH, 31) }
        // commit() writes synchronously, so the next getChapter call already sees the new time and
        // reports 3, one past the stored chapter.
        SharePreferencesUtil.getDriverSharedPreferences().edit().putLong("301time", monthEnd.timeInMillis).commit()
        assertEquals(3, SharePreferencesUtil.getChapter("301"))
        // This chapter has no homework, so the task button only shows a toast and starts nothing.
        ch.findViewById<View>(R.id.ivTask).performClick()
        TestSupport.waitUntil { ShadowToast.getTextOfLatestToast() == "章节暂时没有课后作业！" }
        ch.findViewById<View>(R.id.llCollection).performClick()
        // llCollection on the chapter page starts CommentActivity; follow checks the started class
        // before building it from that intent.
        val c = follow(ch, CommentActivity::class.java)
        val rv = c.findViewById<RecyclerView>(R.id.rcComment)
        // Newest first: the last of the eleven posted comments heads the first page, and each
        // row's time is a four-two-two digit date.
        assertEquals("旧评论10", text(rows(rv, 10)[0], R.id.tvComment))
        assertTrue(text(rows(rv, 10)[0], R.id.tvTime).matches(Regex("\\d{4}-\\d{2}-\\d{2}")))
        // scrollToEnd lays the list out 60 px tall and scrolls far past its end, which loads the
        // next page; the oldest comment is then row 10 of 11.
        CourseKit.scrollToEnd(rv)
        assertEquals("旧评论0", text(rows(rv, 11)[10], R.id.tvComment))

        val reply = c.findViewById<EditText>(R.id.etReply)
        reply.setText("讲得真好")
        // An Enter key down on the reply box posts the comment; it becomes row 0 of 12, and a
        // freshly opened comment page still lists it first, so the backend stored it.
        reply.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER))
        assertEquals("讲得真好", text(rows(rv, 12)[0], R.id.tvComment))
        val later = open(CommentActivity::class.java, Intent().putExtra("chapterId", 3002))
        assertEquals("讲得真好", text(rows(later.findViewById(R.id.rcComment), 10)[0], R.id.tvComment))

        // After the last page, a refresh that finds more pages lets the list load them again.
        repeat(9) { ApiUtils.courseApi.addComment("新评论$it", 3002).blockingFirst() }
        // Refresh reloads the first page, led by the newest of the nine new comments. With 21
        // comments in all, scrolling to the end loads a second page of 10, bringing the adapter to
        // 20.
        c.findViewById<EasyRefreshLayout>(R.id.swipeRefreshLayout).autoRefresh()
        assertEquals("新评论8", text(rows(rv, 10)[0], R.id.tvComment))
        CourseKit.scrollToEnd(rv)
        TestSupport.waitUntil { rv.adapter!!.itemCount == 20 }
    }

    /**
     * Opens chapter 3001's homework, ticks the given box indexes, submits, and returns the result
     * toast; the dialog's tally must agree with the toast, one right or one wrong.
     */
    private fun homework(vararg ticks: Int): String {
        val ch = chapter(3001, "第一讲 什么是情商")
        ch.findViewById<View>(R.id.ivTask).performClick()
        val t = follow(ch, CourseTaskActivity::class.java)
        assertEquals("问题：情商包括哪些能力？", text(t, R.id.tvQuestion))
        // Only CheckBox children of llTask count as answer options; any other child view is
        // filtered out.
        val boxes = t.findViewById<LinearLayout>(R.id.llTask).let { ll -> (0 until ll.childCount).map { ll.getChildAt(it) }.filterIsInstance<CheckBox>() }
        assertEquals(listOf("认识情绪", "管理情绪", "背诵古诗"), boxes.map { it.text.toString() })
        ticks.forEach { boxes[it].performClick() }
        // There is a single question, so the next button already shows the finishing label before
        // any submit.
        assertEquals("完成", text(t, R.id.nextBtn))
        t.findViewById<View>(R.id.nextBtn).performClick()
        // The result dialog shows after submission; its message is read through the platform id
        // android.R.id.message.
        TestSupport.waitUntil { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
        val toast = ShadowToast.getTextOfLatestToast()
        assertEquals(if (toast == "回答正确") "答对： 1   答错： 0" else "答对： 0   答错： 1",
            ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message).text.toString())
        return toast
    }

    @Test
    fun homeworkIsScoredAndItsCreditsShowInTheCreditList() {
        TestSupport.signIn()
        CourseKit.audio(3001)
        // Ticking boxes 0 and 1 is right; CreditActivity opened with creditNum 1 then lists one
        // row crediting 1 for this chapter's homework.
        assertEquals("回答正确", homework(0, 1))
        val credits = open(CreditActivity::class.java, Intent().putExtra("creditNum", "1"))
        val row = text(rows(credits.findViewById(R.id.recyclerView), 1)[0], R.id.messageText)
        assertEquals("获得学分： 1\n获得途径： 完成作业：第一讲 什么是情商", row)
    }

    @Test
    fun homeworkWithAWrongBoxTickedScoresNothing() {
        TestSupport.signIn()
        CourseKit.audio(3001)
        // Adding box 2 to the same ticks makes the answer wrong, yet a credit row is still
        // recorded, showing 0.
        assertEquals("回答错误", homework(0, 1, 2))
        val credits = open(CreditActivity::class.java, Intent().putExtra("creditNum", "0"))
        assertEquals("获得学分： 0\n获得途径： 完成作业：第一讲 什么是情商", text(rows(credits.findViewById(R.id.recyclerView), 1)[0], R.id.messageText))
    }
}
