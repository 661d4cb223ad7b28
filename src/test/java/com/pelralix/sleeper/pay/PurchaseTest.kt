/*
 * Drives the membership and course purchase screens under Robolectric against the shared test
 * server. It checks both what the screens show and the order rows the server records. Each test
 * signs a user in through TestSupport and builds activities from the same intents the app would
 * send. It polls with waitUntil because loading and ordering finish asynchronously. Alipay answers
 * every order with resultStatus 6001 in this build, so a failure toast marks the end of each
 * Alipay attempt. WeChat results are injected by weChatAnswers, which launches the pay callback
 * activity with a hand-built response.
 */
package com.pelralix.sleeper.pay

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.view.View
import android.widget.RadioGroup
import com.pelralix.sleeper.TestSupport
import com.pelralix.sleeper.course.CourseKit
import com.pelralix.sleeper.secondexpect.activity.CoursePurchaseRecordsActivity
import com.pelralix.sleeper.secondexpect.activity.DakaxiuBuyActivity
import com.pelralix.sleeper.zsqs.R
import com.pelralix.sleeper.zsqs.mvp.activity.course.CourseActivity
import com.pelralix.sleeper.zsqs.mvp.activity.course.CoursePayActivity
import com.pelralix.sleeper.zsqs.wxapi.WXPayEntryActivity
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelpay.PayResp
import kotlinx.android.synthetic.main.activity_course_pay.*
import kotlinx.android.synthetic.main.activity_dakaxiu_buy.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import com.tencent.mm.opensdk.channel.a.a as WxChecksum

/** E1-E3: buying a membership module or an EQShow course through the unpaid stand-ins, and the order history. */
@RunWith(RobolectricTestRunner::class)
class PurchaseTest {
    /**
     * A getter, so each use reads TestSupport.server anew instead of keeping one copy in the test
     * instance.
     */
    private val server get() = TestSupport.server

    /**
     * Compares only the most recent toast, so a toast left from an earlier step with the same text
     * also satisfies a wait on it.
     */
    private fun toastIs(text: String) = ShadowToast.getTextOfLatestToast() == text

    @Test
    fun membershipOrderEndsUnpaidWithAlipayAndWeChat() {
        val user = TestSupport.signIn()
        // modularId 1 makes the screen open with course A checked and the A/B layout shown.
        val pay = Robolectric.buildActivity(CoursePayActivity::class.java, Intent().putExtra("modularId", 1)).setup().get()
        assertTrue(pay.courseARadioButton.isChecked)
        assertEquals(View.VISIBLE, pay.abLayout.visibility)
        // Waits for the three module entries to load; the radio backgrounds turn into bitmaps only
        // once their images arrive, which the next wait checks.
        TestSupport.waitUntil { pay.modList.size == 3 }
        TestSupport.waitUntil { listOf(pay.courseARadioButton, pay.courseBRadioButton, pay.courseCRadioButton).all { it.background is BitmapDrawable } }
        assertTrue(shadowOf(pay.webView).lastLoadDataWithBaseURL.data.contains("VIP会员"))
        // Picking C swaps the two layouts and reloads the web view with that module's text.
        pay.courseCRadioButton.performClick()
        assertEquals(View.VISIBLE, pay.cLayout.visibility)
        assertEquals(View.GONE, pay.abLayout.visibility)
        assertTrue(shadowOf(pay.webView).lastLoadDataWithBaseURL.data.contains("园所合作"))
        // Back to A, so the orders placed below refer to module 1.
        pay.courseARadioButton.performClick()

        // Entering the code starts a lookup whose result, the name 平台, the test waits for before
        // submitting.
        pay.codeEdit.setText("123456")
        TestSupport.waitUntil { pay.userName.text.toString() == "平台" }
        pay.findViewById<View>(R.id.btnSubmit).performClick()
        // Alipay answers with resultStatus 6001, so the attempt ends with the failure toast while
        // the order row stays on the server.
        TestSupport.waitUntil { toastIs("支付失败") }
        val ali = server.lastOrder(user.id)!!
        // payType "0" marks Alipay here and "1" marks WeChat below; paid stays false because
        // nothing settled the order.
        assertEquals(listOf("module", 1, "0", false), listOf(ali["kind"], ali["ref"], ali["payType"], ali["paid"]))
        assertFalse(pay.isFinishing)

        pay.wxRadioButton.performClick()
        pay.findViewById<View>(R.id.btnSubmit).performClick()
        // A new order row with payType "1" shows that the WeChat attempt reached the server.
        TestSupport.waitUntil { server.lastOrder(user.id)!!["payType"] == "1" }
        // With no WeChat response delivered, 500 ms later no screen has been started and the order
        // is still unpaid.
        TestSupport.advance(500)
        assertNull(shadowOf(pay).nextStartedActivity)
        assertEquals(false, server.lastOrder(user.id)!!["paid"])
        assertFalse(pay.isFinishing)

        // A second screen opened with modularId 3 preselects C instead of A.
        val payC = Robolectric.buildActivity(CoursePayActivity::class.java, Intent().putExtra("modularId", 3)).setup().get()
        TestSupport.waitUntil { payC.modList.size == 3 }
        assertTrue(payC.courseCRadioButton.isChecked)
        assertTrue(shadowOf(payC.webView).lastLoadDataWithBaseURL.data.contains("园所合作"))
    }

    @Test
    fun eqShowCourseOrderStaysUnboughtUntilWeChatAnswersForAPaidOrder() {
        val user = TestSupport.signIn()
        // Course 201 in module 2, whose pay button leads to DakaxiuBuyActivity.
        val course = CourseKit.openLaidOut(CourseActivity::class.java,
                Intent().putExtra("id", 201).putExtra("modularId", 2).putExtra("cover", "c.png"))
        TestSupport.waitUntil { course.dakaxiuCourse != null }
        course.findViewById<View>(R.id.payFloat).performClick()
        // The intent the course screen tried to start is built into a real buy screen, so the
        // course's extras reach it.
        val started = shadowOf(course).nextStartedActivity
        val buy = Robolectric.buildActivity(DakaxiuBuyActivity::class.java, started).setup().get()
        // A single course costs ￥99, and for this entry the whole-category option is hidden.
        assertEquals("￥99", buy.price.text.toString())
        assertEquals(View.GONE, buy.categoryP.visibility)
        assertEquals("123456", buy.codeEdits.text.toString())
        TestSupport.waitUntil { buy.userNames.text.toString() == "平台" }

        buy.findViewById<View>(R.id.btnSubmit).performClick()
        TestSupport.waitUntil { toastIs("支付失败") }
        assertEquals(listOf("course", 201, "0", false), server.lastOrder(user.id)!!.let { listOf(it["kind"], it["ref"], it["payType"], it["paid"]) })
        assertFalse(buy.isFinishing)

        (buy.ali.parent as RadioGroup).getChildAt(1).performClick()
        buy.findViewById<View>(R.id.btnSubmit).performClick()
        TestSupport.waitUntil { server.lastOrder(user.id)!!["payType"] == "1" }
        // A cancelled WeChat payment leaves the screen open and the order unpaid.
        weChatAnswers(BaseResp.ErrCode.ERR_USER_CANCEL)
        assertFalse(buy.isFinishing)
        assertEquals(false, server.lastOrder(user.id)!!["paid"])

        // The test stands in for the payment provider: it settles the order, then WeChat reports success.
        server.payOrder(server.lastOrder(user.id)!!["no"] as String)
        weChatAnswers(BaseResp.ErrCode.ERR_OK)
        // With the order paid on the server, ERR_OK finishes the screen and returns RESULT_OK with
        // isPay true to its caller.
        assertTrue(buy.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(buy).resultCode)
        assertTrue(shadowOf(buy).resultIntent.getBooleanExtra("isPay", false))
    }

    @Test
    fun eqShowVipButtonOpensMembershipPurchase() {
        TestSupport.signIn()
        val course = CourseKit.openLaidOut(CourseActivity::class.java, Intent().putExtra("id", 202).putExtra("modularId", 2))
        TestSupport.waitUntil { course.dakaxiuCourse != null }
        course.findViewById<View>(R.id.payFloat).performClick()
        val screen = Robolectric.buildActivity(DakaxiuBuyActivity::class.java, shadowOf(course).nextStartedActivity).setup()
        val buy = screen.get()
        // The VIP button starts the membership screen for a result, preset to modularId 1.
        buy.buyvip.performClick()
        val next = shadowOf(buy).nextStartedActivityForResult
        assertEquals(CoursePayActivity::class.java.name, next.intent.component!!.className)
        assertEquals(1, next.intent.getIntExtra("modularId", 0))
        // The whole category has its own price.
        buy.categoryP.performClick()
        assertEquals("￥199", buy.price.text.toString())
        // Once the screen is gone, the pay result broadcast no longer reaches it.
        screen.pause().stop().destroy()
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).registeredReceivers.none { it.intentFilter.hasAction("dakaxiu") })
    }

    @Test
    fun orderHistoryListsOnlyPaidOrders() {
        val user = TestSupport.signIn()
        // Two granted purchases plus one unpaid Alipay order made straight through the API; only
        // the two granted ones are expected in the list.
        server.grantCourse(user.id, 203)
        server.grantModule(user.id, 3)
        com.pelralix.sleeper.zsqs.http.ApiUtils.courseApi.aliPay(2, "", "").blockingFirst()
        val records = Robolectric.buildActivity(CoursePurchaseRecordsActivity::class.java, Intent().putExtra("modularId", 2)).setup().get()
        val rv = records.findViewById<android.support.v7.widget.RecyclerView>(R.id.rv)
        TestSupport.waitUntil { rv.adapter!!.itemCount == 2 }
        val texts = texts(rv)
        assertTrue(texts[0], texts[0].contains("园所合作") && texts[0].contains("总价：999元"))
        assertTrue(texts[1], texts[1].contains("和情绪做朋友") && texts[1].contains("订单编号：SO"))
    }

    /** What the WeChat client sends back to the app's pay callback activity. */
    private fun weChatAnswers(errCode: Int) {
        val extras = Bundle()
        // PayResp.toBundle writes errCode into the extras that the callback activity parses.
        PayResp().apply { this.errCode = errCode }.toBundle(extras)
        val pkg = "com.tencent.mm"
        val intent = Intent().putExtras(extras)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", "weixin://")
                .putExtra("_mmessage_sdkVersion", 0x27000D00)
                .putExtra("_mmessage_appPackage", pkg)
                .putExtra("_mmessage_checksum", WxChecksum.a("weixin://", 0x27000D00, pkg))
                .putExtra("_wxapi_command_type", ConstantsAPI.COMMAND_PAY_BY_WX)
        // Setting the activity up delivers the response; the 100 ms advance lets whatever it
        // passes on reach the buy screen before the caller checks it.
        Robolectric.buildActivity(WXPayEntryActivity::class.java, intent).setup()
        TestSupport.advance(100)
    }
}
