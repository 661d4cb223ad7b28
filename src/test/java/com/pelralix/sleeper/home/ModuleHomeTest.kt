/*
 * Drives the signed-in main screen through its bottom tabs under Robolectric. It checks that each
 * module home shows its banner, sections and rows from the test server's data, and that a tap
 * starts the expected screen with the expected extras. Each test builds a fresh MainActivity
 * through main and shows a tab with tab. It then reads started intents in order with next, which
 * consumes one intent per call. The notice test also pauses and resumes MainActivity around the
 * notice screens and checks the home's dot after the resume.
 */
package com.pelralix.sleeper.home

import android.content.Intent
import android.view.View
import com.ajguan.library.EasyRefreshLayout
import com.ajguan.library.LoadModel
import com.pelralix.sleeper.TestSupport
import com.pelralix.sleeper.secondexpect.activity.ApplyCourseActivity
import com.pelralix.sleeper.secondexpect.activity.JoinInvestmentActivity
import com.pelralix.sleeper.secondexpect.activity.OfflineCourseActivity
import com.pelralix.sleeper.secondexpect.activity.WebActivity
import com.pelralix.sleeper.zsqs.R
import com.pelralix.sleeper.zsqs.mvp.activity.MainActivity
import com.pelralix.sleeper.zsqs.mvp.activity.course.CourseActivity
import com.pelralix.sleeper.zsqs.mvp.activity.course.CourseSearchActivity
import com.pelralix.sleeper.zsqs.mvp.activity.notice.NoticeDetailActivity
import com.pelralix.sleeper.zsqs.mvp.activity.notice.NoticeListActivity
import com.pelralix.sleeper.zsqs.mvp.activity.offline.OfflineDetailActivity
import com.youth.banner.Banner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast

/** B2 module homes for tabs "2", "3", "4" and B3 notices with the home's notice dot. */
@RunWith(RobolectricTestRunner::class)
class ModuleHomeTest {

    /**
     * Signs in first, then runs MainActivity through setup()'s create, start and resume. The
     * controller is returned rather than the activity so the notice test can pause and resume it.
     */
    private fun main(): ActivityController<MainActivity> {
        TestSupport.signIn()
        return Robolectric.buildActivity(MainActivity::class.java).setup()
    }

    /** Shows the tab of [navItem] and returns its fragment's view. */
    private fun MainActivity.tab(navItem: Int, tag: String): View {
        // The fragment's view exists only once the tab switch has run, hence the wait. The tags
        // the callers pass follow tab position, e.g. navigation_two is "0" and navigation_offline
        // is "2".
        findViewById<View>(navItem).performClick()
        TestSupport.waitUntil { supportFragmentManager.findFragmentByTag(tag)?.view != null }
        return supportFragmentManager.findFragmentByTag(tag)!!.view!!
    }

    /**
     * nextStartedActivity removes the oldest unread started intent, so each call checks exactly
     * the screen started by the click before it. If nothing was started, the call fails with a
     * null error rather than an assertion.
     */
    private fun MainActivity.next(cls: Class<*>): Intent =
            shadowOf(this).nextStartedActivity.also { assertEquals(cls.name, it.component!!.className) }

    @Test
    fun moduleTwoHomeShowsBannerAndSectionsAndOpensCoursesAndSearch() {
        // Module 2's home ("0") must show the row 如何倾听孩子, a banner with two children and the
        // sections 亲子沟通 and 情绪管理.
        val a = main().get()
        val home = a.tab(R.id.navigation_two, "0")
        val row = home.await("如何倾听孩子")
        assertEquals(2, home.findViewById<Banner>(R.id.banner).childCount)
        assertNotNull(home.text("亲子沟通"))
        assertNotNull(home.text("情绪管理"))

        // The row must start CourseActivity carrying course id 201 and modularId 2, the module
        // this tab shows.
        row.row().performClick()
        a.next(CourseActivity::class.java).let {
            assertEquals(201, it.getIntExtra("id", 0))
            assertEquals(2, it.getIntExtra("modularId", 0))
        }
        // type_more in the 推荐课程 section header starts the search with that section name as sort
        // and isTop set.
        home.text("推荐课程")!!.row().findViewById<View>(R.id.type_more).performClick()
        a.next(CourseSearchActivity::class.java).let {
            assertEquals("推荐课程", it.getStringExtra("sort"))
            assertTrue(it.getBooleanExtra("isTop", false))
        }
        // tvRight in the title bar opens a search for the whole module, checked only by modularId
        // 2.
        home.findViewById<View>(R.id.tvRight).performClick()
        assertEquals(2, a.next(CourseSearchActivity::class.java).getIntExtra("modularId", 0))
    }

    @Test
    fun moduleThreeHomeListsFreeAndCategorySectionsAndOpensCourses() {
        val a = main().get()
        val home = a.tab(R.id.navigation_three, "1")
        // Module 3's home ("1") is read only after 解锁情商 appears, so the section titles are there
        // by then.
        home.await("解锁情商")
        assertNotNull(home.text("情商启蒙"))
        assertNotNull(home.text("进阶课程"))
        // The 入门课程 section's type_more passes its name as sort and module 3, and no isTop flag is
        // checked here.
        home.await("入门课程").row().findViewById<View>(R.id.type_more).performClick()
        a.next(CourseSearchActivity::class.java).let {
            assertEquals("入门课程", it.getStringExtra("sort"))
            assertEquals(3, it.getIntExtra("modularId", 0))
        }
        home.text("习惯养成")!!.row().performClick()
        a.next(CourseActivity::class.java).let {
            assertEquals(302, it.getIntExtra("id", 0))
            assertEquals(3, it.getIntExtra("modularId", 0))
        }
    }

    @Test
    fun moduleFourHomeCategoryGridLecturesAndOfflineRowsOpenTheirScreens() {
        val a = main().get()
        // Module 4 ("2", the offline tab) holds grid entries, a lecture row and offline-class
        // rows. 心理测评 only toasts 暂未开放 and starts nothing, which is why no next call follows that
        // click.
        val home = a.tab(R.id.navigation_offline, "2")
        home.await("园所线下活动").row().performClick()
        a.next(OfflineCourseActivity::class.java)
        home.text("园所预约讲座")!!.row().performClick()
        a.next(ApplyCourseActivity::class.java)
        home.text("招商加盟")!!.row().performClick()
        a.next(JoinInvestmentActivity::class.java)
        home.text("心理测评")!!.row().performClick()
        assertEquals("暂未开放", ShadowToast.getTextOfLatestToast())

        // The introduction row passes its title and an HTML body as content to WebActivity;
        // OfflineAndWebTest checks how such content is loaded.
        home.text("睿智情商课程介绍")!!.row().performClick()
        a.next(WebActivity::class.java).let {
            assertEquals("睿智情商课程介绍", it.getStringExtra("title"))
            assertTrue(it.getStringExtra("content")!!.contains("面向三到六岁儿童"))
        }
        assertNotNull(home.text("线下课程"))
        // An offline-class row opens OfflineDetailActivity with class id 402 and module 4.
        home.text("孕未来沙龙")!!.row().performClick()
        a.next(OfflineDetailActivity::class.java).let {
            assertEquals(402, it.getIntExtra("id", 0))
            assertEquals(4, it.getIntExtra("modularId", 0))
        }
    }

    @Test
    fun noticeDotShowsUntilTheNoticeListIsOpenedAndTheListOpensDetails() {
        // The controller is kept so MainActivity can be paused and resumed around the notice
        // screens.
        val main = main()
        val a = main.get()
        val home = a.tab(R.id.navigation_two, "0")
        home.await("推荐课程")
        // Before the notice list is opened, the dot ivOval on the home header must be visible.
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.ivOval).visibility)

        home.findViewById<View>(R.id.ivLeft).performClick()
        // Robolectric does not launch started intents, so the test pauses MainActivity itself and
        // builds NoticeListActivity from the intent queued by the ivLeft click.
        main.pause()
        val notices = Robolectric.buildActivity(NoticeListActivity::class.java, a.next(NoticeListActivity::class.java)).setup().get()
        val root = notices.window.decorView
        root.await("线下学堂开始报名啦。")
        assertNotNull(root.text("欢迎使用，新用户注册即可免费试听。"))
        // After loading, the notice list must have load-more switched off (LoadModel.NONE).
        assertEquals(LoadModel.NONE, notices.findViewById<EasyRefreshLayout>(R.id.easyLayout).loadMoreModel)
        root.text("线下学堂开始报名啦。")!!.row().performClick()
        val detail = Robolectric.buildActivity(NoticeDetailActivity::class.java, shadowOf(notices).nextStartedActivity).setup().get()
        assertNotNull(detail.window.decorView.layoutTall().text("线下学堂开始报名啦。"))

        // After the list was opened, resuming MainActivity must hide the dot. Module 3's home,
        // shown afterwards, must not show it either.
        main.resume()
        assertEquals(View.GONE, home.findViewById<View>(R.id.ivOval).visibility)
        val other = a.tab(R.id.navigation_three, "1")
        other.await("解锁情商")
        assertEquals(View.GONE, other.findViewById<View>(R.id.ivOval).visibility)
    }
}
