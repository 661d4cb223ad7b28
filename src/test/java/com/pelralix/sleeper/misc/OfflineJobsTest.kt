/*
 * Runs the offline-class flows under Robolectric: the nearby list located from a simulated GPS
 * fix, a class's detail with its institution and sign-up form, and the My tab's record of
 * sign-ups. BeijingGeocoder replaces Geocoder for the whole class, so any point resolves to
 * Beijing, and the list starts on 北京市. Tests open screens by tapping and then building the queued
 * intent with MiscNav.follow. They wait on adapter counts through shown and on toasts through
 * MiscNav.toast.
 */
package com.pelralix.sleeper.misc

import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.content.Context
import android.content.Intent
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.pelralix.sleeper.TestSupport
import com.pelralix.sleeper.TestSupport.waitUntil
import com.pelralix.sleeper.secondexpect.activity.CoursePurchaseRecordsActivity
import com.pelralix.sleeper.secondexpect.activity.CourseRecordsDetailActivity
import com.pelralix.sleeper.secondexpect.activity.OfflineAddActivity
import com.pelralix.sleeper.secondexpect.activity.OfflineCourseActivity
import com.pelralix.sleeper.secondexpect.activity.OfflineInstActivity
import com.pelralix.sleeper.zsqs.R
import com.pelralix.sleeper.zsqs.http.ApiUtils
import com.pelralix.sleeper.zsqs.mvp.activity.offline.OfflineDetailActivity
import kotlinx.android.synthetic.main.activity_course_records_detail.*
import kotlinx.android.synthetic.main.activity_offline_add.*
import kotlinx.android.synthetic.main.activity_offline_course.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import java.util.Locale

/** Geocoder answers with one Beijing address for any point (Robolectric's own shadow keeps its answer per instance). */
@Implements(Geocoder::class)
class BeijingGeocoder {
    /**
     * Every lookup, whatever the coordinates or max, returns the same single address, with
     * adminArea and locality both set to 北京市.
     */
    @Implementation
    fun getFromLocation(latitude: Double, longitude: Double, max: Int): List<Address> =
        listOf(Address(Locale.CHINA).apply { adminArea = "北京市"; locality = "北京市" })

    companion object {
        @JvmStatic
        @Implementation
        fun isPresent() = true
    }
}

/** H1–H5: offline classes near me, a class and its institution, signing up, and my sign-ups. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [BeijingGeocoder::class])
class OfflineJobsTest {

    /**
     * Reads the text of a TextView by id on any activity.
     */
    private fun android.app.Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * Waits until the adapter reports exactly n items. n may be 0, which is used when a filter
     * empties the list.
     */
    private fun shown(list: RecyclerView, n: Int) = waitUntil { list.adapter!!.itemCount == n }

    @Test
    fun nearbyClassesFollowLocationAndFiltersAndOpenTheirDetail() {
        // The GPS provider is enabled and a fix is placed before the screen opens. The coordinates
        // themselves do not matter, because the shadow geocoder ignores them.
        val lm = RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE) as LocationManager
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        shadowOf(lm).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply { latitude = 39.9; longitude = 116.4; time = System.currentTimeMillis() })
        MiscNav.grant(ACCESS_COARSE_LOCATION, ACCESS_FINE_LOCATION)
        val main = MiscNav.main(R.id.navigation_offline)
        waitUntil { MiscNav.byText(main.window.decorView, "园所线下活动") != null }
        MiscNav.tapRow(main.window.decorView, "园所线下活动")
        val act = MiscNav.follow(main, OfflineCourseActivity::class.java)
        // With the located city 北京市, two classes are listed.
        shown(act.rvofflineschool, 2)
        assertEquals("北京市", act.offlineCitytv.text.toString())

        // city: the pop-up opens on the located city; 全国 (reset) goes back to the provinces, then 上海市 / 上海市
        act.offlineCity.performClick()
        val city = act.popCity!!.contentView
        city.findViewById<View>(R.id.reset).performClick()
        val rv = city.findViewById<RecyclerView>(R.id.rv)
        // Scrolling brings 上海市 among the shown rows, which byText needs. The two taps then pick
        // the province and its city.
        rv.scrollToPosition(9)
        waitUntil { true }
        MiscNav.tapRow(rv, "上海市")
        MiscNav.tapRow(rv, "上海市")
        assertEquals("上海市", act.offlineCitytv.text.toString())
        assertFalse(act.popCity!!.isShowing)
        // Only 孕未来沙龙 is listed for 上海市.
        shown(act.rvofflineschool, 1)
        assertNotNull(MiscNav.byText(act.rvofflineschool, "孕未来沙龙"))

        // type: the label goes out as its code ("2"), which the server matches
        act.offlineType.performClick()
        // Picking the type keeps the one Shanghai class listed.
        MiscNav.byText(act.popType!!.contentView, "《孕未来》")!!.performClick()
        waitUntil { true }
        assertEquals("《孕未来》", act.offlineTypetv.text.toString())
        shown(act.rvofflineschool, 1)

        // time: 本周 goes out as "1"; the class is ten days away
        act.offlineTime.performClick()
        val time = act.popTime!!.contentView
        // 本周 takes effect only when sure is pressed, and then the list empties. Reopening the same
        // pop-up and pressing reset then sure clears the time filter and brings the class back.
        MiscNav.byText(time, "本周")!!.performClick()
        time.findViewById<View>(R.id.sure).performClick()
        shown(act.rvofflineschool, 0)
        act.offlineTime.performClick()
        time.findViewById<View>(R.id.reset).performClick()
        time.findViewById<View>(R.id.sure).performClick()
        shown(act.rvofflineschool, 1)

        // The detail screen loads its title after it is built, hence the wait on offlineTitle.
        MiscNav.tapRow(act.rvofflineschool, "孕未来沙龙")
        val detail = MiscNav.follow(act, OfflineDetailActivity::class.java)
        waitUntil { detail.text(R.id.offlineTitle) == "孕未来沙龙" }
    }

    @Test
    fun classDetailShowsInstitutionItsClassesAndTakesOneSignUp() {
        TestSupport.signIn()
        // The detail is built straight from an intent for class 401 in module 4, without
        // navigating to it.
        val detail = Robolectric.buildActivity(OfflineDetailActivity::class.java,
            Intent().putExtra("id", 401).putExtra("modularId", 4)).setup().get()
        waitUntil { detail.text(R.id.offlineTitle) == "睿智情商体验课" }
        assertEquals("￥199", detail.text(R.id.offlinePrice))
        assertEquals("北京市朝阳区花园路1号", detail.text(R.id.offlineAddr))
        assertEquals("阳光幼儿园", detail.text(R.id.offlineinstTitle))

        // offline_mist opens the institution card, which repeats the institution's name and adds
        // its description.
        detail.findViewById<View>(R.id.offline_mist).performClick()
        val card = MiscNav.follow(detail, OfflineInstActivity::class.java)
        assertEquals("阳光幼儿园", card.text(R.id.offlineinstTitle))
        assertEquals("北京朝阳区的情商示范园。", card.text(R.id.offlineinstDes))

        // offlineAll opens OfflineCourseActivity with the sort bar offlineSore hidden, listing two
        // classes that include 新中国式家长学堂.
        detail.findViewById<View>(R.id.offlineAll).performClick()
        val all = MiscNav.follow(detail, OfflineCourseActivity::class.java)
        assertEquals(View.GONE, all.offlineSore.visibility)
        shown(all.rvofflineschool, 2)
        assertNotNull(MiscNav.byText(all.rvofflineschool, "新中国式家长学堂"))

        detail.findViewById<View>(R.id.offlineAdd).performClick()
        val add = MiscNav.follow(detail, OfflineAddActivity::class.java)
        // This form needs no confirm dialog, so the local submit only clicks and waits for the
        // toast.
        fun submit(expected: String) {
            add.add.performClick()
            waitUntil { MiscNav.toast() == expected }
        }
        // The checks run in the order name, phone format, address. 12345 is present but fails the
        // format check.
        submit("姓名必填")
        add.addname.setText("刘洋")
        add.addphone.setText("12345")
        submit("手机号格式不正确")
        add.addphone.setText("13800001111")
        submit("地址（省市区+详细）必填")
        add.addaddress.setText("北京市朝阳区花园路8号")
        add.addremark.setText("带孩子一起")
        // A complete form is accepted and the screen closes.
        submit("报名信息提交成功")
        assertTrue(add.isFinishing)

        // A second sign-up by the same user for the same class is refused with 您已报名该课程, and the
        // form stays open.
        val again = MiscNav.follow(detail.also { it.findViewById<View>(R.id.offlineAdd).performClick() }, OfflineAddActivity::class.java)
        again.addname.setText("刘洋"); again.addphone.setText("13800001111"); again.addaddress.setText("北京")
        again.add.performClick()
        waitUntil { MiscNav.toast() == "您已报名该课程" }
        assertFalse(again.isFinishing)
    }

    @Test
    fun mySignUpsListTheClassAndOpenTheSignUpDetail() {
        val main = MiscNav.main(R.id.navigation_my)
        // A sign-up for class 402 is posted straight through courseApi.add before the records
        // screen is opened, so the list fetches it.
        ApiUtils.courseApi.add("", "402", "上海市浦东新区", "陈静", "13900002222", "两人").blockingFirst()
        main.findViewById<View>(R.id.offlineRecords).performClick()
        val list = MiscNav.follow(main, CoursePurchaseRecordsActivity::class.java)
        shown(list.findViewById(R.id.rv), 1)
        assertNotNull(MiscNav.byText(list.window.decorView, "孕未来沙龙"))
        list.findViewById<RecyclerView>(R.id.rv).getChildAt(0).performClick()
        val one = MiscNav.follow(list, CourseRecordsDetailActivity::class.java)
        assertEquals(View.VISIBLE, one.offlineInfo.visibility)
        val info = one.offlineTv.text.toString()
        // The detail text starts with a sign-up time that varies, so only that label and the fixed
        // name, phone, address and remark lines are checked.
        assertTrue(info, info.startsWith("报名时间：") && "姓名：陈静\n手机号：13900002222\n地址：上海市浦东新区\n备注：两人\n" in info)
    }
}
