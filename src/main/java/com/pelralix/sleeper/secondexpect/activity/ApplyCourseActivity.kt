/*
 * Shows a form for booking a lecture and hands its eight field texts to ApplyCoursePresenter when
 * the shared click callback arrives with types 0. The address comes from a popup opened through
 * DialogUtil and is written back through the same callback with a non-zero types. The date comes
 * from a DatePickerDialog that starts at the last picked date, or today, and blocks earlier days.
 * The presenter reports back through apply(), which shows a toast and closes the screen.
 */
package com.pelralix.sleeper.secondexpect.activity

import android.app.DatePickerDialog
import android.widget.PopupWindow
import com.pelralix.sleeper.mts.base.BaseActivity
import com.pelralix.sleeper.secondexpect.presenter.iview.ApplyCoursePresenter
import com.pelralix.sleeper.secondexpect.presenter.iview.IApplyCourseView
import com.pelralix.sleeper.secondexpect.util.DataUtil
import com.pelralix.sleeper.secondexpect.util.DialogUtil
import com.pelralix.sleeper.zsqs.R
import kotlinx.android.synthetic.main.activity_apply_course.*
import java.util.Calendar

class ApplyCourseActivity : BaseActivity(), IApplyCourseView, DialogUtil.PopClickListener<String> {

    val presenter: ApplyCoursePresenter by lazy {
        ApplyCoursePresenter(this, this)
    }

    /**
     * Reached through IApplyCourseView from the presenter that was built with this activity as its
     * view.
     */
    override fun apply() {
        DataUtil.toast(this, "提交成功,稍后,助教会联系您")
        finish()
    }

    /**
     * Any non-zero types treats t as the chosen address, and pop!! throws unless the address popup
     * was opened first, since that click is the only place pop is set.
     */
    override fun click(types: Int, t: String) {
        if (types == 0) {
            // The argument order matters: name, phone, address, count, course, price, time and
            // remark are passed positionally.
            presenter.apply(applyname.text.toString(), applyphone.text.toString(), applyaddress.text.toString()
                    , applynum.text.toString(), applycourse.text.toString(), applyprice.text.toString()
                    , applytime.text.toString(), applyremark.text.toString())
        } else {
            pop!!.dismiss()
            applyaddress.text = t
        }
    }

    lateinit var calendar: Calendar
    /**
     * year, month and day hold the last chosen date, with month 1-based; for January,
     * Calendar.MONTH gives 0 and 1 is stored.
     */
    var year = 0
    var month = 0
    var day = 0
    var date: DatePickerDialog? = null
    override fun getContentViewId(): Int {
        return R.layout.activity_apply_course
    }

    override fun initBundleData() {
    }


    var pop: PopupWindow? = null
    override fun initView() {
        titleView.initTitle("园所预约讲座",this)
        calendar = Calendar.getInstance()
        year = calendar.get(Calendar.YEAR)
        month = calendar.get(Calendar.MONTH) + 1
        day = calendar.get(Calendar.DAY_OF_MONTH)

        applyadd.setOnClickListener {
            DialogUtil.hint(this, null, this)
        }

        applyaddress.setOnClickListener {
            pop = DialogUtil.popAddress(this, null, this)
        }

        applytime.setOnClickListener {
            // Each click builds a new dialog, seeded with month - 1 because the picker expects a
            // 0-based month.
            date = DatePickerDialog(this, DatePickerDialog.OnDateSetListener { _, year, month, day ->
                date?.dismiss()
                this@ApplyCourseActivity.year = year
                // The picker reports March as 2, so 3 is stored, and the format zero-pads it to
                // "-03-" (day 7 becomes "-07").
                this@ApplyCourseActivity.month = month + 1
                this@ApplyCourseActivity.day = day

                applytime.text = String.format("%04d-%02d-%02d", this@ApplyCourseActivity.year, this@ApplyCourseActivity.month, this@ApplyCourseActivity.day)
            }, this@ApplyCourseActivity.year, this@ApplyCourseActivity.month - 1, this@ApplyCourseActivity.day)
            // minDate uses the calendar read in initView, not the time of this click.
            // dates before today cannot be picked
            date!!.datePicker.minDate = calendar.timeInMillis
            date!!.show()
        }
    }
}
