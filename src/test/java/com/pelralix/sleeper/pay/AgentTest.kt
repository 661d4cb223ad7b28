/*
 * Tests the agent screens against the test server. Each test signs in through TestSupport, and
 * most call signAgreement so the hub does not redirect. Then fromHub opens UserAgentActivity,
 * waits for the wallet, clicks one entry and builds the started screen. Later screens are built
 * with Robolectric.buildActivity from the intent the previous screen recorded, so navigation is
 * replayed by hand. Responses arrive asynchronously, so the tests wait on toasts, wallet text or
 * RecyclerView item counts before asserting.
 */
package com.pelralix.sleeper.pay

import android.Manifest
import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.SystemClock
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import com.pelralix.sleeper.TestSupport
import com.pelralix.sleeper.mts.ContentValue
import com.pelralix.sleeper.mts.utils.MD5Util
import com.pelralix.sleeper.mts.utils.SharePreferencesUtil
import com.pelralix.sleeper.secondexpect.activity.CoursePurchaseRecordsActivity
import com.pelralix.sleeper.secondexpect.activity.CourseRecordsDetailActivity
import com.pelralix.sleeper.zsqs.R
import com.pelralix.sleeper.zsqs.http.ApiUtils
import com.pelralix.sleeper.mts.http.HttpParameterBuilder
import com.pelralix.sleeper.zsqs.mvp.activity.SignActivity
import com.pelralix.sleeper.zsqs.mvp.activity.agent.AgentStatisticsActivity
import com.pelralix.sleeper.zsqs.mvp.activity.agent.AgentUserActivity
import com.pelralix.sleeper.zsqs.mvp.activity.agent.BankActivity
import com.pelralix.sleeper.zsqs.mvp.activity.agent.DetailedWithdrawalActivity
import com.pelralix.sleeper.zsqs.mvp.activity.agent.StoreActivity
import com.pelralix.sleeper.zsqs.mvp.activity.agent.UserAgentActivity
import com.pelralix.sleeper.zsqs.mvp.activity.agent.WithdrawalActivity
import com.pelralix.sleeper.zsqs.mvp.activity.agent.WithdrawalDetailActivity
import kotlinx.android.synthetic.main.activity_sign.*
import kotlinx.android.synthetic.main.activity_user_agent.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

/** F3-F9, F11: the agent hub, its agreement gate, team, earnings, bank details, withdrawals and lecturer earnings. */
@RunWith(RobolectricTestRunner::class)
class AgentTest {
    /**
     * A getter, so every use reads the current TestSupport.server.
     */
    private val server get() = TestSupport.server

    /**
     * Polls until the newest toast has exactly this text.
     */
    private fun waitToast(text: String) = TestSupport.waitUntil { ShadowToast.getTextOfLatestToast() == text }

    /** Setup only: the signed agreement the hub asks for, uploaded through the app's API. */
    private fun signAgreement() {
        // The temp file holds only three bytes. Its content is not checked; only the upload
        // counts.
        val file = File.createTempFile("sign", ".png").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        // blockingFirst waits for the upload response, so the agreement is on record before any
        // hub is built.
        ApiUtils.mainApi.upFileBase64(HttpParameterBuilder.newBuilder().addParameter("file", file).build()).blockingFirst()
    }

    /** Opens the hub, waits for the wallet, and follows the entry [id] to the screen it starts. */
    private fun <T : Activity> fromHub(id: Int, next: Class<T>): ActivityController<T> {
        // The hub counts as loaded once tvMoney starts with 情商值; the click waits for that.
        val hub = Robolectric.buildActivity(UserAgentActivity::class.java).setup().get()
        TestSupport.waitUntil { hub.tvMoney.text.startsWith("情商值") }
        hub.findViewById<View>(id).performClick()
        // Returns the controller rather than the activity, so a caller can drive lifecycle steps
        // such as the pause and resume in the withdrawal test.
        return Robolectric.buildActivity(next, shadowOf(hub).nextStartedActivity).setup()
    }

    /**
     * Sends one stroke to the pad: down at (10,10) at time t, move to (40,30) at t+10, up at
     * (60,50) at t+20.
     */
    private fun draw(pad: View) {
        val t = SystemClock.uptimeMillis()
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10f, 10f, 0))
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 40f, 30f, 0))
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 60f, 50f, 0))
    }

    @Test
    fun unsignedAgentSignsTheAgreementAndThenTheHubOpens() {
        TestSupport.signIn()
        val hub = Robolectric.buildActivity(UserAgentActivity::class.java).setup().get()
        // With no agreement on file the hub finishes itself, and the test builds the SignActivity
        // it started.
        TestSupport.waitUntil { hub.isFinishing }
        val sign = Robolectric.buildActivity(SignActivity::class.java, shadowOf(hub).nextStartedActivity).setup().get()
        // The agreement dialog appears as SignActivity starts. Pressing the positive button closes
        // it and leaves the signing screen open.
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("VIP会员课程代理协议", shadowOf(dialog).title)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        TestSupport.waitUntil { !dialog.isShowing }
        assertFalse(sign.isFinishing)

        // Save stays disabled until a stroke is drawn, and clear disables it again.
        assertFalse(sign.save_button.isEnabled)
        draw(sign.signature_pad)
        assertTrue(sign.save_button.isEnabled && sign.clear_button.isEnabled)
        sign.clear_button.performClick()
        assertFalse(sign.save_button.isEnabled)
        draw(sign.signature_pad)
        // Storage permissions are granted just before saving.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        sign.save_button.performClick()
        waitToast("保存成功")
        assertTrue(sign.isFinishing)

        // After saving, a new hub loads the wallet and stays open instead of redirecting.
        val again = Robolectric.buildActivity(UserAgentActivity::class.java).setup().get()
        TestSupport.waitUntil { again.tvMoney.text.startsWith("情商值") }
        assertFalse(again.isFinishing)
    }

    @Test
    fun hubShowsWalletCopiesCodeAndListsEarnings() {
        val user = TestSupport.signIn()
        signAgreement()
        // A single bill of 300 is the only income, so the wallet, today and month figures should
        // all be 300.
        server.addBill(user.id, 300, "邀请用户购买：VIP会员")
        val hub = Robolectric.buildActivity(UserAgentActivity::class.java).setup().get()
        TestSupport.waitUntil { hub.tvMoney.text.endsWith(" 300") }
        assertEquals("推广码：" + user.invitationCode, hub.vipText.text.toString())
        assertEquals(listOf("300", "300"), listOf(hub.nowAchievementText.text.toString(), hub.monthAchievementText.text.toString()))
        hub.tvCopyCode.performClick()
        waitToast("复制成功")
        // The invitation code must now be the first clipboard item.
        val clip = (hub.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!
        assertEquals(user.invitationCode, clip.getItemAt(0).text.toString())
        hub.teacherstatisticsText.performClick()
        // A user who is not a lecturer gets a toast here and no screen.
        waitToast("您不享有导师权益")
        hub.storeText.performClick()
        assertEquals(StoreActivity::class.java.name, shadowOf(hub).nextStartedActivity.component!!.className)

        val stats = fromHub(R.id.statisticsText, AgentStatisticsActivity::class.java).get()
        val rv = stats.findViewById<RecyclerView>(R.id.recyclerView)
        TestSupport.waitUntil { rv.adapter!!.itemCount == 1 }
        // The only statistics row must show the 300 and the bill's description.
        assertTrue(texts(rv)[0], texts(rv)[0].contains("获得情商： 300") && texts(rv)[0].contains("邀请用户购买：VIP会员"))
    }

    @Test
    fun teamShowsParentAgentAndDownline() {
        // The agent signs in with a fresh phone and pays. The second user then pays with the
        // agent's invitation code, which places them under the agent.
        val phone = TestSupport.newPhone()
        val agent = TestSupport.signIn(phone)
        ApiUtils.courseApi.aliPay(1, "123456", "").blockingFirst()
        val member = TestSupport.signIn()
        ApiUtils.courseApi.aliPay(1, agent.invitationCode, "").blockingFirst()
        // The session now belongs to the member, so the test logs the agent back in with the MD5
        // of the password. It then stores UID, token and user by hand, with empty strings when ids
        // are null.
        val back = ApiUtils.loginApi.login(phone, MD5Util.md5("123456")).blockingFirst().result
        ContentValue.setUID(back.id ?: "")
        ContentValue.setTOKEN(back.token ?: "")
        SharePreferencesUtil.setUser(back)
        signAgreement()

        val team = fromHub(R.id.agentText, AgentUserActivity::class.java).get()
        val grid = team.findViewById<RecyclerView>(R.id.recyclerView)
        TestSupport.waitUntil { grid.adapter!!.itemCount == 1 }
        // This agent has no parent agent, so the parent slot shows 平台.
        assertEquals("平台", team.findViewById<TextView>(R.id.tvNickName).text.toString())
        assertEquals(member.name, texts(grid)[0].trim())
        // The achievement list must show a direct-invite count row that contains 1.
        assertTrue(texts(team.findViewById(R.id.achievementRecycle)).any { it.contains("直推人数") && it.contains("1") })
    }

    @Test
    fun bankDetailsAreCheckedAndAWithdrawalIsRecorded() {
        val user = TestSupport.signIn()
        signAgreement()
        server.addBill(user.id, 300, "邀请奖励")
        val controller = fromHub(R.id.withdrawalText, WithdrawalActivity::class.java)
        val form = controller.get()
        form.findViewById<View>(R.id.submitBtn).performClick()
        form.findViewById<View>(R.id.llBand).performClick()
        val bank = Robolectric.buildActivity(BankActivity::class.java, shadowOf(form).nextStartedActivity).setup().get()
        // The fields are in this order: name, ID card, phone, bank card, bank name. submit fills
        // only the first values.size fields by index.
        val fields = listOf(R.id.nameEdit, R.id.idCardEdit, R.id.phoneEdit, R.id.bankCardEdit, R.id.bankNameEdit).map { bank.findViewById<TextView>(it) }
        fun submit(vararg values: String, toast: String) {
            // Later fields keep their old text. For example, the ID-card case passes two values,
            // so phone, card and bank name keep what the empty-name case set.
            values.forEachIndexed { i, v -> fields[i].text = v }
            bank.findViewById<View>(R.id.tvRight).performClick()
            waitToast(toast)
        }
        // Each case breaks one field in order: empty name, ID card with a different last
        // character, 10-digit phone, card number differing in the last digit, empty bank name.
        // Each must give its own toast.
        submit("", "11010519491231002X", "13800138000", "6222021234567890128", "工商银行", toast = "姓名必填")
        submit("张三", "110105194912310021", toast = "身份证错误")
        submit("张三", "11010519491231002X", "1380013800", toast = bank.getString(R.string.phone_error))
        submit("张三", "11010519491231002X", "13800138000", "6222021234567890123", toast = "银行号错误")
        submit("张三", "11010519491231002X", "13800138000", "6222021234567890128", "", toast = "银行名称必填")
        // None of the failed attempts closed the bank screen.
        assertFalse(bank.isFinishing)
        submit("张三", "11010519491231002X", "13800138000", "6222021234567890128", "工商银行", toast = "修改成功")
        assertTrue(bank.isFinishing)

        // Pausing and resuming the form makes it show the card just saved.
        controller.pause().resume()
        assertEquals("6222021234567890128", form.findViewById<TextView>(R.id.tvCardNum).text.toString())
        val money = form.findViewById<TextView>(R.id.etMoney)
        form.findViewById<View>(R.id.submitBtn).performClick()
        // An empty amount is rejected first.
        waitToast("金额错误")
        money.text = "500"
        form.findViewById<View>(R.id.submitBtn).performClick()
        // 500 is more than the 300 bill, so the balance check refuses it.
        waitToast("可提现余额不足")
        money.text = "100"
        form.findViewById<View>(R.id.submitBtn).performClick()
        waitToast("提现申请成功！")
        assertTrue(form.isFinishing)

        // The record link still starts its screen while the form is finishing.
        form.findViewById<View>(R.id.tvRight).performClick()
        val list = Robolectric.buildActivity(DetailedWithdrawalActivity::class.java, shadowOf(form).nextStartedActivity).setup().get()
        val rv = list.findViewById<RecyclerView>(R.id.recyclerView)
        TestSupport.waitUntil { rv.adapter!!.itemCount == 1 }
        // The one withdrawal row shows the name, the amount 100 and the pending status.
        assertTrue(texts(rv)[0], texts(rv)[0].contains("张三") && texts(rv)[0].contains("100") && texts(rv)[0].contains("状态:申请中"))
        rv.getChildAt(0).performClick()
        val detail = Robolectric.buildActivity(WithdrawalDetailActivity::class.java, shadowOf(list).nextStartedActivity).setup().get()
        // The detail screen shows the ID card number from the bank details.
        assertEquals("11010519491231002X", detail.findViewById<TextView>(R.id.tvNum).text.toString())
        assertEquals("申请中", detail.findViewById<TextView>(R.id.tvStated).text.toString())
    }

    @Test
    fun lecturerSeesEarningsOfTheirCourse() {
        val buyer = TestSupport.signIn()
        // The buyer owns course 201, and the second user is made its lecturer.
        server.grantCourse(buyer.id, 201)
        val teacher = TestSupport.signIn()
        server.makeTeacher(teacher.id, 201)
        // The stored user is reloaded from userInfo after makeTeacher, so the hub sees the new
        // role.
        SharePreferencesUtil.setUser(ApiUtils.loginApi.userInfo().blockingFirst().result)
        signAgreement()

        val records = fromHub(R.id.teacherstatisticsText, CoursePurchaseRecordsActivity::class.java).get()
        val rv = records.findViewById<RecyclerView>(R.id.rv)
        TestSupport.waitUntil { rv.adapter!!.itemCount == 1 }
        // The course row must show total earnings of 99 and the course title.
        assertTrue(texts(rv)[0], texts(rv)[0].contains("总收益：99") && texts(rv)[0].contains("如何倾听孩子"))
        rv.getChildAt(0).performClick()
        val detail = Robolectric.buildActivity(CourseRecordsDetailActivity::class.java, shadowOf(records).nextStartedActivity).setup().get()
        assertEquals("总计：99", detail.findViewById<TextView>(R.id.total).text.toString())
        val sold = detail.findViewById<RecyclerView>(R.id.rvs)
        TestSupport.waitUntil { sold.adapter!!.itemCount == 1 }
        // The sales list names the buyer who bought the course.
        assertTrue(texts(sold)[0], texts(sold)[0].contains(buyer.name + " 购买 如何倾听孩子"))
    }
}
