/*
 * Fills the lecture-booking and franchise forms opened from the offline tab's grid. It checks that
 * each missing field is refused with its own toast, in the order the forms check them, and that a
 * complete form is stored on the test server with the entered values. fromGrid opens MainActivity
 * on the tab, taps the grid entry and builds the started screen. submit clicks the form's button
 * and then the dialog's yes before waiting for the toast. pickShanghai drives the two-level
 * address pop-up.
 */
package com.pelralix.sleeper.misc

import android.app.Activity
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.support.v7.widget.RecyclerView
import android.view.View
import com.pelralix.sleeper.TestSupport
import com.pelralix.sleeper.TestSupport.waitUntil
import com.pelralix.sleeper.secondexpect.activity.ApplyCourseActivity
import com.pelralix.sleeper.secondexpect.activity.JoinInvestmentActivity
import com.pelralix.sleeper.zsqs.R
import kotlinx.android.synthetic.main.activity_apply_course.*
import kotlinx.android.synthetic.main.activity_join_investment.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import java.util.Calendar

/** H6 lecture booking and H7 franchise application, both opened from the 情商学堂 tab's grid. */
@RunWith(RobolectricTestRunner::class)
class BookingJobsTest {

    /**
     * The wait is needed because the grid entry text appears only after the tab's content has
     * loaded.
     */
    private fun <T : Activity> fromGrid(name: String, cls: Class<T>): T {
        val main = MiscNav.main(R.id.navigation_offline)
        waitUntil { MiscNav.byText(main.window.decorView, name) != null }
        MiscNav.tapRow(main.window.decorView, name)
        return MiscNav.follow(main, cls)
    }

    /** Taps the form's submit button and 确定 in the confirm dialog; waits for [expected] as a toast. */
    private fun submit(button: View, expected: String) {
        button.performClick()
        // The confirm dialog comes up on every submit, even with a field missing, since each
        // refusal toast is reached through R.id.yes.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.yes).performClick()
        // Each expected text differs from the one before it, so a stale toast cannot end the wait
        // early.
        waitUntil { MiscNav.toast() == expected }
    }

    /** Picks 上海市 then its city 上海市 in the address pop-up opened by [field]. */
    private fun pickShanghai(field: View, pop: () -> android.widget.PopupWindow?) {
        field.performClick()
        // waitUntil { true } serves as a single settling step so the pop-up is in place before
        // pop() is read.
        waitUntil { true }
        val rv = pop()!!.contentView.findViewById<RecyclerView>(R.id.rv)
        // Scrolling to position 8 brings 上海市 among the shown rows, which byText needs. The first
        // tap picks the province and the second the city of the same name, after which the pop-up
        // must be closed.
        rv.scrollToPosition(8)
        waitUntil { true }
        MiscNav.tapRow(rv, "上海市")
        MiscNav.tapRow(rv, "上海市")
        assertFalse(pop()!!.isShowing)
    }

    @Test
    fun lectureBookingChecksEachFieldThenIsRecorded() {
        val act = fromGrid("园所预约讲座", ApplyCourseActivity::class.java)
        // Each submit fails on the first empty field in the form's check order, so the fields are
        // filled one at a time between submits.
        submit(act.applyadd, "园所/机构负责人必填")
        act.applyname.setText("周园长")
        submit(act.applyadd, "园所/机构简称必填")
        act.applyremark.setText("阳光幼儿园")
        submit(act.applyadd, "请输入手机号")
        act.applyphone.setText("13700003333")
        submit(act.applyadd, "地址（省市）必选")
        pickShanghai(act.applyaddress) { act.pop }
        // Province and city are joined with no separator.
        assertEquals("上海市上海市", act.applyaddress.text.toString())
        submit(act.applyadd, "预估听讲座人数必填")
        act.applynum.setText("60")
        submit(act.applyadd, "课程必填")
        act.applycourse.setText("睿智情商")
        submit(act.applyadd, "时间必选")

        act.applytime.performClick()
        val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
        // A date three days ahead is picked. The expected text is yyyy-MM-dd with Calendar's
        // zero-based month raised by one, e.g. MONTH 0 gives "01".
        val day = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, 3) }
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH))
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil { true }
        val date = String.format("%04d-%02d-%02d", day.get(Calendar.YEAR), day.get(Calendar.MONTH) + 1, day.get(Calendar.DAY_OF_MONTH))
        assertEquals(date, act.applytime.text.toString())

        submit(act.applyadd, "提交成功,稍后,助教会联系您")
        // A successful submit finishes the activity.
        assertTrue(act.isFinishing)
        // The stored form is compared without userId and createdTime, which the test never
        // entered. money is stored empty because nothing was typed for it.
        val sent = TestSupport.server.forms("lecture").last()
        assertEquals(mapOf("name" to "周园长", "phone" to "13700003333", "address" to "上海市上海市", "num" to "60",
            "course" to "睿智情商", "money" to "", "time" to date, "remark" to "阳光幼儿园"), sent.filterKeys { it != "userId" && it != "createdTime" })
    }

    @Test
    fun franchiseTakesOneTypeAndNeedsOne() {
        val act = fromGrid("招商加盟", JoinInvestmentActivity::class.java)
        act.joinname.setText("吴先生")
        act.joinremark.setText("彩虹早教")
        act.joinphone.setText("13600004444")
        act.joinprice.setText("50万")
        pickShanghai(act.joinaddress) { act.pop }
        submit(act.joinadd, "加盟分类必选")

        // The type boxes behave as one choice: checking joinxin after joinyun unchecks joinyun.
        // Only joinxin stays, and it is stored as cStr 《新中国式家长学堂》.
        act.joinyun.performClick()
        act.joinxin.performClick()
        assertEquals(listOf(false, false, true), listOf(act.joinyun, act.joinrui, act.joinxin).map { it.isChecked })
        submit(act.joinadd, "提交成功,稍后,助教会联系您")
        val sent = TestSupport.server.forms("franchise").last()
        assertEquals(listOf("《新中国式家长学堂》", "吴先生", "13600004444", "上海市上海市", "50万", "彩虹早教"),
            listOf("cStr", "name", "phone", "address", "money", "remark").map { sent[it] })
    }
}
