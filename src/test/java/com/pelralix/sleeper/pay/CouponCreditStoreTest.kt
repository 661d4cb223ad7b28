/*
 * Covers the coupon list, the credit history and the store certification form. The store test
 * first checks validation toasts, then fills the form. pickPicture returns a picture to each
 * upload button, pickItem answers the place and course dialogs, and ListStringActivity's result
 * supplies the business types. It ends by checking the form the test server received.
 */
package com.pelralix.sleeper.pay

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.pelralix.sleeper.TestSupport
import com.pelralix.sleeper.zsqs.R
import com.pelralix.sleeper.zsqs.http.ApiUtils
import com.pelralix.sleeper.zsqs.mvp.activity.CouponListActivity
import com.pelralix.sleeper.zsqs.mvp.activity.ListStringActivity
import com.pelralix.sleeper.zsqs.mvp.activity.SystemActivity
import com.pelralix.sleeper.zsqs.mvp.activity.agent.StoreActivity
import com.pelralix.sleeper.zsqs.mvp.activity.credit.CreditActivity
import kotlinx.android.synthetic.main.activity_store.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.io.FileOutputStream

/** F1 coupons, F2 credits, F10 store certification with G6 business types. */
@RunWith(RobolectricTestRunner::class)
class CouponCreditStoreTest {

    @Test
    fun couponsAreListedWithAmountAndDates() {
        TestSupport.signIn()
        val coupons = Robolectric.buildActivity(CouponListActivity::class.java).setup().get()
        val rv = coupons.findViewById<RecyclerView>(R.id.couponRecycle)
        TestSupport.waitUntil { rv.adapter!!.itemCount == 2 }
        // The first row's text must match exactly: amount, coupon name, start date, then a line
        // break before the end date.
        assertEquals("￥10.0 新人优惠券 2023-01-01至\n2030-12-31", texts(rv)[0])
    }

    @Test
    fun creditHistoryListsHomeworkCreditsAndOpensTheRules() {
        TestSupport.signIn()
        // Adds 5 credits for homework 2001. The screen's number comes from the creditNum extra,
        // and the list comes from the server.
        ApiUtils.courseApi.addIntegral(2001, 5).blockingFirst()
        val credit = Robolectric.buildActivity(CreditActivity::class.java, Intent().putExtra("creditNum", "5")).setup().get()
        assertEquals("5", credit.findViewById<TextView>(R.id.tvCreditNum).text.toString())
        val rv = credit.findViewById<RecyclerView>(R.id.recyclerView)
        TestSupport.waitUntil { rv.adapter!!.itemCount == 1 }
        // Only the row's start is fixed: credit count, then how it was earned.
        assertTrue(texts(rv)[0], texts(rv)[0].startsWith("获得学分： 5\n获得途径： 完成作业：第一课 安静地听"))
        credit.findViewById<View>(R.id.explainText).performClick()
        val next = shadowOf(credit).nextStartedActivity
        assertEquals(SystemActivity::class.java.name, next.component!!.className)
        assertEquals("学分说明", next.getStringExtra("title"))
    }

    /**
     * Clicks an upload button and waits until the picker request is recorded. It then answers the
     * request with a fresh 8×8 PNG, named with nanoTime so repeated calls never share a file.
     */
    private fun pickPicture(store: StoreActivity, button: View) {
        button.performClick()
        TestSupport.waitUntil { shadowOf(store).peekNextStartedActivityForResult() != null }
        val file = File(RuntimeEnvironment.getApplication().cacheDir, "pic${System.nanoTime()}.png")
        FileOutputStream(file).use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        val request = shadowOf(store).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.action)
        shadowOf(store).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
    }

    /**
     * Clicks the item at index on the newest dialog and returns that dialog.
     */
    private fun pickItem(index: Int) = ShadowAlertDialog.getLatestAlertDialog().also { shadowOf(it).clickOnItem(index) }

    @Test
    fun storeCertificationIsSentWithPicturesPlaceCourseAndBusinessTypes() {
        TestSupport.signIn()
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val store = Robolectric.buildActivity(StoreActivity::class.java).setup().get()
        store.submitBtn.performClick()
        // Name is checked first. Once name, address and phone are set, the missing course is the
        // next error.
        TestSupport.waitUntil { ShadowToast.getTextOfLatestToast() == "名称必填" }
        store.nameEdit.setText("阳光园所")
        store.addressEdit.setText("花园路1号")
        store.phoneEdit.setText("13800138000")
        store.submitBtn.performClick()
        TestSupport.waitUntil { ShadowToast.getTextOfLatestToast() == "课程必选" }

        pickPicture(store, store.idCardImg)
        TestSupport.waitUntil { store.rcIdCardImg.adapter!!.itemCount == 1 }
        pickPicture(store, store.enterpriseImg)
        TestSupport.waitUntil { store.rcEnterpriseImg.adapter!!.itemCount == 1 }
        pickPicture(store, store.addImg)
        // The third picture has no list to count, so the test reads the private img field by
        // reflection and waits for it to be set.
        val img = StoreActivity::class.java.getDeclaredField("img").apply { isAccessible = true }
        TestSupport.waitUntil { (img.get(store) as String).isNotEmpty() }

        store.placeText.performClick()
        // Three dialogs are answered in turn with the first item. The place text must then hold
        // three parts joined by two '-'.
        repeat(3) { pickItem(0) }
        assertTrue(store.placeText.text.toString(), store.placeText.text.count { it == '-' } == 2)
        store.courseText.performClick()
        pickItem(1)
        assertEquals("《孕未来》", store.courseText.text.toString())

        store.businessText.performClick()
        val request = shadowOf(store).nextStartedActivityForResult
        // The business type picker must be started for a result with request code 1901.
        assertEquals(1901, request.requestCode)
        val types = Robolectric.buildActivity(ListStringActivity::class.java, request.intent).setup().get()
        val rows = types.findViewById<RecyclerView>(R.id.rcAppeal)
        texts(rows)
        // Rows 0 and 2 are toggled. Row 2's ivCurrent must then be visible as the selected mark.
        rows.getChildAt(0).findViewById<View>(R.id.tvBoxAppeal).performClick()
        rows.getChildAt(2).findViewById<View>(R.id.tvBoxAppeal).performClick()
        assertEquals(View.VISIBLE, rows.getChildAt(2).findViewById<View>(R.id.ivCurrent).visibility)
        types.findViewById<View>(R.id.tvRight).performClick()
        assertTrue(types.isFinishing)
        // The picker's result code and intent are passed back to the store screen by hand.
        shadowOf(store).receiveResult(request.intent, shadowOf(types).resultCode, shadowOf(types).resultIntent)
        // The two chosen types are joined with a comma, in row order.
        assertEquals("情商托育,情商幼儿园(儿童之家)", store.businessText.text.toString())

        store.submitBtn.performClick()
        TestSupport.waitUntil { ShadowToast.getTextOfLatestToast() == "申请成功" }
        val sent = TestSupport.server.forms("store").last()
        assertEquals(listOf("阳光园所", "《孕未来》", "情商托育,情商幼儿园(儿童之家)"), listOf(sent["name"], sent["course"], sent["type"]))
        // Both the img and identity fields must carry upload URLs under /files/up.
        assertTrue(sent.toString(), (sent["img"] as String).contains("/files/up") && (sent["identity"] as String).contains("/files/up"))
    }
}
