/*
 * Checks course search on CourseSearchActivity and the My tab of MainActivity against the test
 * server. Search tests start from a home tab and take the intent it queued. They build the search
 * screen from that intent with search, then read result titles with titles. The My test grants
 * module 2 and collects course 301 before MainActivity is built, so the tab's first load already
 * reflects both. It then taps every entry in turn and checks each started screen and its extras.
 */
package com.pelralix.sleeper.home

import android.app.Activity
import android.content.Intent
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.ajguan.library.EasyRefreshLayout
import com.ajguan.library.LoadModel
import com.pelralix.sleeper.TestSupport
import com.pelralix.sleeper.secondexpect.activity.CoursePurchaseRecordsActivity
import com.pelralix.sleeper.zsqs.R
import com.pelralix.sleeper.zsqs.http.ApiUtils
import com.pelralix.sleeper.zsqs.mvp.activity.CouponListActivity
import com.pelralix.sleeper.zsqs.mvp.activity.FeedbackActivity
import com.pelralix.sleeper.zsqs.mvp.activity.LecturerActivity
import com.pelralix.sleeper.zsqs.mvp.activity.MainActivity
import com.pelralix.sleeper.zsqs.mvp.activity.ShareActivity
import com.pelralix.sleeper.zsqs.mvp.activity.agent.UserAgentActivity
import com.pelralix.sleeper.zsqs.mvp.activity.course.CollectionCourseActivity
import com.pelralix.sleeper.zsqs.mvp.activity.course.CourseActivity
import com.pelralix.sleeper.zsqs.mvp.activity.course.CoursePayActivity
import com.pelralix.sleeper.zsqs.mvp.activity.course.CourseSearchActivity
import com.pelralix.sleeper.zsqs.mvp.activity.credit.CreditActivity
import com.pelralix.sleeper.zsqs.mvp.activity.notice.NoticeListActivity
import com.pelralix.sleeper.zsqs.mvp.activity.user.EditUserActivity
import com.pelralix.sleeper.zsqs.mvp.activity.user.UserSetActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

/** B4 course search and filter, B5 the My tab. */
@RunWith(RobolectricTestRunner::class)
class SearchAndMyTest {

    private fun main(): MainActivity {
        TestSupport.signIn()
        return Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    /**
     * The tags follow tab position: "0" is module 2, "1" module 3, "2" the offline tab and "3" My.
     */
    private fun MainActivity.tab(navItem: Int, tag: String): View {
        findViewById<View>(navItem).performClick()
        TestSupport.waitUntil { supportFragmentManager.findFragmentByTag(tag)?.view != null }
        return supportFragmentManager.findFragmentByTag(tag)!!.view!!
    }

    /**
     * Robolectric only queues the intent a click starts, so the search screen is built from that
     * intent here.
     */
    private fun search(intent: Intent): CourseSearchActivity =
            Robolectric.buildActivity(CourseSearchActivity::class.java, intent).setup().get()

    /** Titles of the result rows once the list holds [count] of them. */
    private fun CourseSearchActivity.titles(count: Int): List<String> {
        val list = findViewById<android.support.v7.widget.RecyclerView>(R.id.courseRecycle)
        // Both counts must reach count so getChildAt can reach every row. Indices 0 until count
        // then map to each row's courseTitle text.
        TestSupport.waitUntil { list.layoutTall(); list.adapter!!.itemCount == count && list.childCount == count }
        return (0 until count).map { list.getChildAt(it).findViewById<TextView>(R.id.courseTitle).text.toString() }
    }

    @Test
    fun titleSearchFiltersByPickedCategoryThenKeywordOnOnePage() {
        val home = main().tab(R.id.navigation_three, "1")
        home.findViewById<View>(R.id.tvRight).performClick()
        val s = search(shadowOf(home.context as Activity).nextStartedActivity)
        // The test waits for tvSeo to get a click listener before clicking it. Before a category
        // is picked, the list must be empty.
        TestSupport.waitUntil { shadowOf(s.findViewById<View>(R.id.tvSeo)).onClickListener != null }
        assertEquals(0, s.findViewById<android.support.v7.widget.RecyclerView>(R.id.courseRecycle).adapter!!.itemCount)

        s.findViewById<View>(R.id.tvSeo).performClick()
        val picker = shadowOf(ShadowAlertDialog.getLatestAlertDialog())
        // Module 3's picker must offer exactly its two categories, and picking item 0 (入门课程) lists
        // two courses. Sorting and then reversing makes the check independent of the order the
        // server returns.
        assertEquals(listOf("入门课程", "进阶课程"), picker.items.map { it.toString() })
        picker.clickOnItem(0)
        assertEquals(listOf("情商启蒙", "习惯养成"), s.titles(2).sorted().reversed())
        // After the category filter, load-more is off, so all results sit on one page.
        assertEquals(LoadModel.NONE, s.findViewById<EasyRefreshLayout>(R.id.easyLayout).loadMoreModel)

        val et = s.findViewById<EditText>(R.id.etSearch)
        et.setText("习惯")
        // Enter on etSearch applies the keyword on top of the picked category: 习惯 leaves only
        // 习惯养成.
        et.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER))
        assertEquals(listOf("习惯养成"), s.titles(1))
        // The single remaining row must open course 302.
        s.findViewById<View>(R.id.courseRecycle).let { (it as android.view.ViewGroup).getChildAt(0).performClick() }
        assertEquals(302, shadowOf(s).nextStartedActivity.getIntExtra("id", 0))
    }

    @Test
    fun sectionMoreOpensSearchWithItsCategoryPreselected() {
        val a = main()
        // module 3, paged: the section's category with isFree=1 keeps only its free course
        a.tab(R.id.navigation_three, "1").await("入门课程").row().findViewById<View>(R.id.type_more).performClick()
        // The click comes from a fragment's view, but the intent is read from the activity's
        // shadow.
        val three = search(shadowOf(a).nextStartedActivity)
        assertEquals(listOf("情商启蒙"), three.titles(1))
        // The search screen's filter label must start as the category passed in.
        assertEquals("入门课程", three.findViewById<TextView>(R.id.tvSeo).text.toString())
        // module 4, unpaged category search
        a.tab(R.id.navigation_offline, "2").await("《孕未来》").row().findViewById<View>(R.id.type_more).performClick()
        // Module 4's 《孕未来》 section must return its single course.
        assertEquals(listOf("孕未来沙龙"), search(shadowOf(a).nextStartedActivity).titles(1))
        // module 2's top section: no category, everything of the module
        a.tab(R.id.navigation_two, "0").await("推荐课程").row().findViewById<View>(R.id.type_more).performClick()
        // Module 2's top section has no category, so all three of the module's courses come back.
        assertEquals(3, search(shadowOf(a).nextStartedActivity).titles(3).size)
    }

    @Test
    fun myTabShowsProfileMembershipsAndCollectionsAndOpensEachEntry() {
        // grantModule and addCol run before MainActivity exists, so the My tab's first load
        // already sees the membership and the collection.
        val user = TestSupport.signIn()
        TestSupport.server.grantModule(user.id!!, 2)
        ApiUtils.courseApi.addCol(301).blockingFirst()
        val a = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val my = a.tab(R.id.navigation_my, "3")
        val tv = { id: Int -> my.findViewById<TextView>(id).text.toString() }
        // The collection count reaching "1" is the sign that the tab's data has arrived before the
        // other fields are read.
        TestSupport.waitUntil { tv(R.id.tvCollectionNum) == "1" }
        assertEquals(user.name, tv(R.id.nickNameText))
        assertEquals("普通会员", tv(R.id.vipText))
        // tvTimeA must show 暂未开通 with no date, while tvTimeB must show a yyyy-MM-dd date after
        // module 2 was granted.
        assertEquals("有效期至\n暂未开通", tv(R.id.tvTimeA))
        assertTrue(tv(R.id.tvTimeB), tv(R.id.tvTimeB).matches(Regex("有效期至\n\\d{4}-\\d{2}-\\d{2}")))
        assertEquals("0", tv(R.id.tvCredit))

        // Each entry is clicked in list order and checked against the screen it starts. Because
        // each read dequeues one intent, a click that started two screens or none would break the
        // later checks. The final assertNull shows the queue ends empty.
        for ((id, cls) in listOf(R.id.noticeText to NoticeListActivity::class.java, R.id.discountText to CouponListActivity::class.java,
                R.id.agentText to UserAgentActivity::class.java, R.id.lecturerText to LecturerActivity::class.java,
                R.id.feedBackText to FeedbackActivity::class.java, R.id.setText to UserSetActivity::class.java,
                R.id.llCollection to CollectionCourseActivity::class.java, R.id.shareDayText to ShareActivity::class.java,
                R.id.llA to CoursePayActivity::class.java, R.id.llB to CoursePayActivity::class.java, R.id.llC to CoursePayActivity::class.java,
                R.id.memberBtn to CoursePayActivity::class.java, R.id.creditLinear to CreditActivity::class.java,
                R.id.dakaxiuRecords to CoursePurchaseRecordsActivity::class.java, R.id.offlineRecords to CoursePurchaseRecordsActivity::class.java,
                R.id.roundedImageView to EditUserActivity::class.java)) {
            my.findViewById<View>(id).performClick()
            val started = shadowOf(a).nextStartedActivity
            assertEquals(cls.name, started.component!!.className)
            // Only some entries have extras worth checking here: llB and offlineRecords name
            // modules 2 and 4, and creditLinear passes the credit shown, "0".
            when (id) {
                R.id.llB -> assertEquals(2, started.getIntExtra("modularId", 0))
                R.id.creditLinear -> assertEquals("0", started.getStringExtra("creditNum"))
                R.id.offlineRecords -> assertEquals(4, started.getIntExtra("modularId", 0))
                R.id.roundedImageView -> {
                    // a saved edit returns RESULT_OK and the tab reloads the profile
                    ApiUtils.loginApi.updateConsumer("新昵称", "", "").blockingFirst()
                    shadowOf(a).receiveResult(started, Activity.RESULT_OK, null)
                    TestSupport.waitUntil { tv(R.id.nickNameText) == "新昵称" }
                }
            }
        }
        assertNull(shadowOf(a).nextStartedActivity)
    }
}
