/*
 * Runs a quiz from a JSON question array passed in the intent, one question at a time as
 * checkboxes. showTask rebuilds the options and keeps isTrue current as boxes change. The next
 * button scores the shown question, then shows the next one, or after the last sends trueNum to
 * the presenter, whose addIntegralSuccess callback shows the totals and closes the screen.
 */
package com.pelralix.sleeper.zsqs.mvp.activity.course

import android.support.v7.app.AlertDialog
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.pelralix.sleeper.mts.base.BaseActivity
import com.pelralix.sleeper.mts.utils.DensityUtil
import com.pelralix.sleeper.zsqs.R
import com.pelralix.sleeper.zsqs.mvp.iview.ICourseTaskView
import com.pelralix.sleeper.zsqs.mvp.presenter.CourseTaskPresenter
import com.pelralix.sleeper.zsqs.widget.TitleView

class CourseTaskActivity : BaseActivity(), ICourseTaskView {

    override fun getContentViewId(): Int = R.layout.activity_course_task

    override fun initBundleData() {

    }

    /**
     * Parsed questions; each needs a "subject" string and an "answer" string that itself holds a
     * JSON array of options.
     */
    var taskJson = JsonArray()
    var index = 0
    /**
     * Whether every option of the shown question is in its correct state; the next button reads it
     * to score the question.
     */
    var isTrue = false

    var trueNum = 0
    var falseNum = 0

    val presenter: CourseTaskPresenter by lazy { CourseTaskPresenter(this, this) }

    override fun initView() {
        findViewById<TitleView>(R.id.titleView).initTitle("作业", this)

        taskJson = Gson().fromJson<JsonArray>(intent.getStringExtra("taskJson"), JsonArray::class.java)

        showTask(taskJson[index])

        // The current answer is scored before moving on, so the last question is also counted when
        // the finish label is pressed.
        findViewById<Button>(R.id.nextBtn).setOnClickListener {
            if (isTrue) {
                trueNum++
                showToast("回答正确")
            } else {
                falseNum++
                showToast("回答错误")
            }

            // The branch follows the button label, which showTask switches to the finish text when
            // it displays the last question.
            if (findViewById<Button>(R.id.nextBtn).text == "下一步") {
                showTask(taskJson[index])
            } else {
                presenter.addIntegral(intent.getIntExtra("chapterId", -1), trueNum)
            }
        }
    }

    private fun showTask(jsonElement: JsonElement) {
        // the question being shown is the last one
        if (index++ >= taskJson.size() - 1) {
            findViewById<Button>(R.id.nextBtn).text = "完成"
        }
        isTrue = true
        val margin = DensityUtil.dip2px(mContext, 16f)
        // This one instance is shared by every option.
        val layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        layoutParams.setMargins(0, margin, 0, 0)
        findViewById<TextView>(R.id.tvQuestion).text = "问题：" + jsonElement.asJsonObject["subject"].asString
        findViewById<LinearLayout>(R.id.llTask).removeAllViews()
        findViewById<LinearLayout>(R.id.llTask).addView(makeLineView())
        val answerJsonArray = Gson().fromJson<JsonArray>(jsonElement.asJsonObject["answer"].asString, JsonArray::class.java)
        // Per-option correctness: an option is correct when ticked with "v" of 1 or left unticked
        // with "v" of 0.
        val answerTrue = Array<Boolean?>(answerJsonArray.size(), { null })
        for (i in 0 until answerJsonArray.size()) {
            val checkBox = CheckBox(mContext)
            checkBox.layoutParams = layoutParams
            checkBox.setPadding(margin, margin, margin, margin)
            checkBox.text = answerJsonArray[i].asJsonObject["key"].asString
            findViewById<LinearLayout>(R.id.llTask).addView(checkBox)
            findViewById<LinearLayout>(R.id.llTask).addView(makeLineView())
            val v = answerJsonArray[i].asJsonObject["v"].asInt
            checkBox.setOnCheckedChangeListener { buttonView, isChecked ->
                if (isChecked) {
                    answerTrue[i] = v == 1
                } else {
                    answerTrue[i] = v == 0
                }
                isTrue = answerTrue.all { true == it }
            }
            // Boxes start unticked, so only options with "v" of 0 start correct; for "v" values 1
            // and 0 the array starts [false, true].
            answerTrue[i] = v == 0
        }
        // With no options all() returns true, so such a question scores as correct.
        isTrue = answerTrue.all { true == it }
    }

    private fun makeLineView(): View {
        val layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(mContext, 1f))
        val view = View(mContext)
        view.setBackgroundResource(R.color.lineColor)
        view.layoutParams = layoutParams
        return view
    }

    override fun addIntegralSuccess() {
        AlertDialog.Builder(mContext).setTitle("答题完成")
                .setMessage("答对： $trueNum   答错： $falseNum")
                .setPositiveButton("确定") { dialog, which ->
                    finish()
                }.create().show()
    }

}
