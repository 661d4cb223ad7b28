/*
 * Checks CourseActivity for courses of two modules, ChapterAdapter's daily unlock rule, the like
 * and collect toggles with CollectionCourseActivity, and the share chooser. course() opens the
 * screen through CourseKit.openLaidOut, so its pages exist before the backend answers, then waits
 * for the teacher name as the sign that the detail has loaded. Views are reached through Kotlin
 * synthetic properties of the layouts, and list rows through CourseKit.rows, which lays the list
 * out tall enough to bind every wanted row. The unlock test runs ChapterAdapter alone in a bare
 * Activity, without the backend.
 */
package com.pelralix.sleeper.course

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import com.pelralix.sleeper.TestSupport
import com.pelralix.sleeper.course.CourseKit.open
import com.pelralix.sleeper.course.CourseKit.rows
import com.pelralix.sleeper.course.CourseKit.text
import com.pelralix.sleeper.zsqs.R
import com.pelralix.sleeper.zsqs.adapter.ChapterAdapter
import com.pelralix.sleeper.zsqs.entity.ChapterEntity
import com.pelralix.sleeper.zsqs.mvp.activity.course.ChapterActivity
import com.pelralix.sleeper.zsqs.mvp.activity.course.CollectionCourseActivity
import com.pelralix.sleeper.zsqs.mvp.activity.course.CourseActivity
import kotlinx.android.synthetic.main.activity_collection_course.*
import kotlinx.android.synthetic.main.activity_course.*
import kotlinx.android.synthetic.main.fragment_course_brief.*
import kotlinx.android.synthetic.main.fragment_course_chapter.*
import kotlinx.android.synthetic.main.view_title.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** C1–C5: a course's detail screen, its daily chapter unlock, like, collect, share and the collection list. */
@RunWith(RobolectricTestRunner::class)
class CourseDetailTest {

    /**
     * The cover extra is passed as a course row passes it; only id and modularId vary between
     * tests.
     */
    private fun course(id: Int, mod: Int): CourseActivity {
        val a = CourseKit.openLaidOut(CourseActivity::class.java, Intent().putExtra("id", id).putExtra("modularId", mod).putExtra("cover", "c.png"))
        TestSupport.waitUntil { a.teacherNameText.text.isNotEmpty() }
        return a
    }

    /**
     * Reads the number in parentheses from a counter label, so a label ending in (12) gives 12; it
     * throws if the label holds no parenthesised number.
     */
    private fun count(label: CharSequence) = Regex("\\((\\d+)\\)").find(label)!!.groupValues[1].toInt()

    @Test
    fun eqShowCourseShowsTeacherChaptersBannerAndCounts() {
        TestSupport.signIn()
        // A module-2 course shows two tabs, one banner image and three chapters all marked
        // unbought for a user who has not bought it.
        val a = course(201, 2)
        assertEquals(listOf("课程介绍", "开始学习"), (0..1).map { a.courseTab.getTabAt(it)!!.text.toString() })
        assertEquals("李明", a.teacherNameText.text.toString())
        assertEquals(1, a.topImageView.childCount)
        assertEquals("收藏(0)", a.tvCollectionNum.text.toString())
        val chapters = rows(a.chapterRecyclerView, 3)
        assertEquals("第一课 安静地听", text(chapters[0], R.id.chapterName))
        assertEquals(List(3) { "未购买" }, chapters.map { text(it, R.id.chapterTime) })
    }

    @Test
    fun otherModuleCourseShowsLecturerChaptersAndOpensAChapter() {
        TestSupport.signIn()
        // A module-3 course shows two banner images and chapter rows built from other view ids,
        // with an upload date and a free label.
        val a = course(301, 3)
        assertEquals("张伟", a.teacherNameText.text.toString())
        assertEquals(2, a.topImageView.childCount)
        val chapters = rows(a.chapterRecyclerView, 2)
        assertEquals("第一讲 什么是情商", text(chapters[0], R.id.chapterTitleText))
        assertEquals("上传时间：2023-03-01", text(chapters[0], R.id.chapterMessageText))
        assertEquals("免费版", text(chapters[0], R.id.chapterText))
        CourseKit.audio(3001)
        chapters[0].performClick()
        // peekNextStartedActivity leaves the intent queued; only its class and chapterId 3001 are
        // checked, the page itself is not built.
        val next = shadowOf(a).peekNextStartedActivity()
        assertEquals(ChapterActivity::class.java.name, next.component!!.className)
        assertEquals(3001, next.getIntExtra("chapterId", -1))
    }

    @Test
    fun aDailyChapterOpensOnTheCalendarDayAfterTheLastUnlock() {
        val host = open(Activity::class.java)
        // A plain RecyclerView in an empty Activity is enough host for the adapter, which
        // bindToRecyclerView attaches.
        val list = RecyclerView(host).apply { layoutManager = LinearLayoutManager(host) }
        host.setContentView(list)
        val adapter = ChapterAdapter()
        adapter.bindToRecyclerView(list)
        // Chapter 1 was unlocked yesterday, so chapter 2 is open today and chapter 3 is not.
        adapter.setTime(1, System.currentTimeMillis() - 24 * 3600 * 1000L)
        // Three chapters with sort 1 to 3 and ids 101 to 103, none free, so the chapter with sort
        // 2 has id 102.
        adapter.setNewData((1..3).map { ChapterEntity(id = 100 + it, title = "第${it}课", modId = "1", isFree = "0", sort = it) })
        val chapters = rows(list, 3)
        chapters[1].performClick()
        // The chapterId extra is read as a Serializable, so the adapter puts it as a boxed Int.
        assertEquals(102, shadowOf(host).nextStartedActivity.getSerializableExtra("chapterId"))
        chapters[2].performClick()
        assertEquals("为了保证学习质量，请您明天再来听", ShadowToast.getTextOfLatestToast())
        // The locked chapter starts nothing: the queue holds no further intent after chapter 2's
        // was taken.
        assertNull(shadowOf(host).nextStartedActivity)
    }

    @Test
    fun likeRaisesTheCountOnce() {
        TestSupport.signIn()
        val a = course(302, 3)
        // The starting count is read from the label rather than assumed, since the test does not
        // fix it.
        val before = count(a.tvFabulousNum.text)
        a.llFabulous.performClick()
        TestSupport.waitUntil { a.tvFabulousNum.text == "点赞(${before + 1})" }
        // A second tap leaves the count at before + 1 with the accent colour, and a reopened
        // course shows the same count, so the like was stored on the backend.
        a.llFabulous.performClick()
        TestSupport.advance(500)
        assertEquals("点赞(${before + 1})", a.tvFabulousNum.text.toString())
        assertEquals(a.resources.getColor(R.color.colorAccent), a.tvFabulousNum.currentTextColor)
        assertEquals("点赞(${before + 1})", course(302, 3).tvFabulousNum.text.toString())
    }

    @Test
    fun collectTogglesAndTheCollectionListFollows() {
        TestSupport.signIn()
        val a = course(303, 3)
        val before = count(a.tvCollectionNum.text)
        // Collecting raises the count by one and turns the label accent-coloured; the collection
        // list then holds this course as its only row, and tapping it starts a course screen with
        // id 303.
        a.llCollection.performClick()
        TestSupport.waitUntil { a.tvCollectionNum.text == "收藏(${before + 1})" }
        assertEquals(a.resources.getColor(R.color.colorAccent), a.tvCollectionNum.currentTextColor)
        val list = open(CollectionCourseActivity::class.java)
        assertEquals("冲突化解", text(rows(list.courseRecycle, 1)[0], R.id.courseTitle))
        rows(list.courseRecycle, 1)[0].performClick()
        assertEquals(303, shadowOf(list).nextStartedActivity.getIntExtra("id", -1))

        // Tapping again uncollects: the count returns to before, the label reverts to textColor,
        // and a new collection list has zero rows.
        a.llCollection.performClick()
        TestSupport.waitUntil { a.tvCollectionNum.text == "收藏($before)" }
        assertEquals(a.resources.getColor(R.color.textColor), a.tvCollectionNum.currentTextColor)
        rows(open(CollectionCourseActivity::class.java).courseRecycle, 0)
    }

    @Test
    fun shareHandsTitleTextAndLinkOn() {
        val user = TestSupport.signIn()
        val a = course(301, 3)
        // tvRight in the title bar starts a chooser whose wrapped intent carries the course title
        // as subject and a text ending in a share link with the course id and the user id.
        a.tvRight.performClick()
        val chooser = shadowOf(a).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)
        assertEquals("情商启蒙", send.getStringExtra(Intent.EXTRA_SUBJECT))
        val body = send.getStringExtra(Intent.EXTRA_TEXT)
        assertTrue(body, body.startsWith("免费体验的情商入门课。"))
        assertTrue(body, body.endsWith("share.html?id=301&userId=${user.id}"))
    }
}
