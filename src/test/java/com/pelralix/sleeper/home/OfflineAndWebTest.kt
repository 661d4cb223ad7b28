/*
 * Covers two screens reached outside the bottom tabs: OfflineFragment, attached to the bare
 * OfflineHost activity, and the two WebView screens. The fragment test grants location and
 * attaches the fragment. It then narrows the fragment's list first by a province picked in an
 * alert dialog, then by a type, reading rows through names. The web test checks which URL or HTML
 * each activity hands to its WebView, and which title it shows.
 */
package com.pelralix.sleeper.home

import android.Manifest
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.webkit.WebView
import android.widget.TextView
import com.pelralix.sleeper.TestSupport
import com.pelralix.sleeper.mts.base.BaseActivity
import com.pelralix.sleeper.secondexpect.activity.WebActivity
import com.pelralix.sleeper.zsqs.R
import com.pelralix.sleeper.zsqs.mvp.activity.SystemActivity
import com.pelralix.sleeper.zsqs.mvp.activity.offline.OfflineDetailActivity
import com.pelralix.sleeper.zsqs.mvp.fragment.main.OfflineFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

/** Nothing in the app hosts OfflineFragment, so this plain screen does. */
class OfflineHost : BaseActivity() {
    /**
     * fragment_show only gives the host a content view. The fragment goes into
     * android.R.id.content, so initView and initBundleData have nothing to do.
     */
    override fun getContentViewId() = R.layout.fragment_show
    override fun initView() {}
    override fun initBundleData() {}
}

/** B6 the orphan OfflineFragment, G5 the web pages. */
@RunWith(RobolectricTestRunner::class)
class OfflineAndWebTest {

    @Test
    fun offlineFragmentLocatesThenFiltersByProvinceAndTypeAndOpensDetail() {
        TestSupport.signIn()
        // Location permissions are granted before the fragment is attached, so anything it asks
        // for at start is already allowed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
        val host = Robolectric.buildActivity(OfflineHost::class.java).setup().get()
        val fragment = OfflineFragment.newInstance()
        // commitNow runs the transaction at once, so fragment.view is non-null on the next line.
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        val v = fragment.view!!
        val list = v.findViewById<RecyclerView>(R.id.offlineRecycleView)
        // names waits until both the adapter count and the laid-out child count equal n, calling
        // layoutTall on each poll, and then maps rows 0 until n to their offlineTitle text.
        // Example: after 上海市 is picked, the wait holds until exactly one row remains.
        fun names(n: Int): List<String> {
            TestSupport.waitUntil { v.layoutTall(); list.adapter!!.itemCount == n && list.childCount == n }
            return (0 until n).map { list.getChildAt(it).findViewById<TextView>(R.id.offlineTitle).text.toString() }
        }
        // the location stand-in knows no place under Robolectric: an empty province, so every region
        assertEquals(listOf("阳光幼儿园", "彩虹早教中心"), names(2))
        assertEquals("", fragment.province)

        v.findViewById<TextView>(R.id.type_province).performClick()
        // The province's index is looked up by its label rather than fixed, so the check does not
        // depend on the dialog's list order.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).run { clickOnItem(items.indexOfFirst { it.toString() == "上海市" }) }
        assertEquals(listOf("彩虹早教中心"), names(1))
        assertEquals("上海市", v.findViewById<TextView>(R.id.type_province).text.toString())

        v.findViewById<TextView>(R.id.type_type).performClick()
        // Item 2 of the type dialog must be 《孕未来》. This is checked both on the label and on
        // fragment.type.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2)
        assertEquals("《孕未来》", v.findViewById<TextView>(R.id.type_type).text.toString())
        assertEquals("《孕未来》", fragment.type)
        // The first row left, 彩虹早教中心 after the province filter, must open its detail with id 2.
        list.getChildAt(0).performClick()
        val detail = shadowOf(host).nextStartedActivity
        assertEquals(OfflineDetailActivity::class.java.name, detail.component!!.className)
        assertEquals(2, detail.getIntExtra("id", 0))
    }

    @Test
    fun systemActivityLoadsItsUrlAndWebActivityAUrlOrHtml() {
        // SystemActivity must load its url extra into the WebView unchanged and show its title
        // extra in tvTitle.
        val sys = Robolectric.buildActivity(SystemActivity::class.java, Intent().putExtra("title", "用户协议").putExtra("url", "https://app.example/zsqs/front/sundry/getUser")).setup().get()
        assertEquals("https://app.example/zsqs/front/sundry/getUser", shadowOf(sys.findViewById<WebView>(R.id.webView)).lastLoadedUrl)
        assertEquals("用户协议", sys.findViewById<TextView>(R.id.tvTitle).text.toString())

        // When content is a URL, WebActivity loads it as a URL. When content is HTML, it goes
        // through loadDataWithBaseURL wrapped in a body element, as the contains check on the body
        // markup shows.
        val url = Robolectric.buildActivity(WebActivity::class.java, Intent().putExtra("title", "课程介绍").putExtra("content", "http://web.example/a")).setup().get()
        assertEquals("http://web.example/a", shadowOf(url.findViewById<WebView>(R.id.webview)).lastLoadedUrl)

        val html = Robolectric.buildActivity(WebActivity::class.java, Intent().putExtra("title", "睿智情商课程介绍").putExtra("content", "<p>面向三到六岁儿童。</p>")).setup().get()
        val load = shadowOf(html.findViewById<WebView>(R.id.webview)).lastLoadDataWithBaseURL
        assertTrue(load.data.contains("<body><p>面向三到六岁儿童。</p></body>"))
        assertEquals("睿智情商课程介绍", html.findViewById<TextView>(R.id.tvTitle).text.toString())
    }
}
