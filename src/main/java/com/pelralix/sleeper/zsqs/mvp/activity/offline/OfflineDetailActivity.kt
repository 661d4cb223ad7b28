/*
 * Shows one offline course fetched by id. initBundleData asks OfflineDetailPresenter for the
 * course named by the "id" extra. offlineDetailSuccess then fills the header, price, time,
 * address, the offlineinst card and a web view of the course content. The loaded course is kept in
 * course, and two click handlers read it, so before the response arrives they pass a null course
 * or a null mid. The add button does not use course: it forwards the original id extra as
 * courseId.
 */
package com.pelralix.sleeper.zsqs.mvp.activity.offline

import android.content.Intent
import android.widget.LinearLayout
import android.widget.TextView
import com.pelralix.sleeper.mts.base.BaseActivity
import com.pelralix.sleeper.mts.tools.glide.GlideUtil
import com.pelralix.sleeper.secondexpect.activity.OfflineAddActivity
import com.pelralix.sleeper.secondexpect.activity.OfflineCourseActivity
import com.pelralix.sleeper.secondexpect.activity.OfflineInstActivity
import com.pelralix.sleeper.secondexpect.util.DataUtil
import com.pelralix.sleeper.zsqs.R
import com.pelralix.sleeper.zsqs.entity.CourseEntity
import com.pelralix.sleeper.zsqs.mvp.iview.IOfflineDetailView
import com.pelralix.sleeper.zsqs.mvp.presenter.OfflineDetailPresenter
import com.pelralix.sleeper.zsqs.widget.TitleView
import java.io.Serializable

class OfflineDetailActivity : BaseActivity(), IOfflineDetailView {

    private val presenter by lazy {
        OfflineDetailPresenter(this, this)
    }

    /**
     * This stays null until offlineDetailSuccess runs.
     */
    var course: CourseEntity ?= null

    override fun initView() {
        findViewById<TitleView>(R.id.titleView).initTitle("线下详情", this)
        findViewById<LinearLayout>(R.id.offline_mist).setOnClickListener {
            startActivity(Intent(this, OfflineInstActivity::class.java).putExtra("course",course as Serializable?))
        }
        findViewById<TextView>(R.id.offlineAdd).setOnClickListener {
            // The value is -1 when the activity was started without an id extra.
            startActivity(Intent(this, OfflineAddActivity::class.java).putExtra("courseId", intent.getIntExtra("id", -1)))
        }
        findViewById<LinearLayout>(R.id.offlineAll).setOnClickListener {
            startActivity(Intent(this, OfflineCourseActivity::class.java)
                    .putExtra("isInst", true)
                    .putExtra("id", course?.mid))
        }
        // DataUtil.setWeb is applied to the web view here. DataUtil.loadWeb later puts the course
        // content into it in offlineDetailSuccess.
        DataUtil.setWeb(findViewById(R.id.webView))
    }

    override fun initBundleData() {
        // Asks for the course with the id extra, or -1 if none was passed. The screen is filled
        // only when offlineDetailSuccess is called back.
        presenter.offlineDetail(intent.getIntExtra("id", -1))
    }

    override fun offlineDetailSuccess(result: CourseEntity) {
        course = result
        // Replaces the fixed title with the course title. A null title becomes an empty one.
        findViewById<TitleView>(R.id.titleView).initTitle(result.title ?: "", this)
        GlideUtil.ImageLoad(mContext, result.cover, findViewById(R.id.topImageView))
        findViewById<TextView>(R.id.offlineTitle).text = result.title
        // String concatenation turns a null price into the text "null". The time range and
        // activity count below work the same way.
        findViewById<TextView>(R.id.offlinePrice).text = "￥" + result.price
        findViewById<TextView>(R.id.offlineTime).text = result.startTime + " — " + result.endTime
        findViewById<TextView>(R.id.offlineAddr).text = result.address
        GlideUtil.ImageLoad(mContext, result.mPic, findViewById(R.id.offlineinstCover))
        findViewById<TextView>(R.id.offlineinstTitle).text = result.mName
        findViewById<TextView>(R.id.offlineinstDes).text = result.mContent
        findViewById<TextView>(R.id.offlineinstNum).text = "活动数量：" + result.mCount +"场"
        DataUtil.loadWeb(findViewById(R.id.webView),result.courseContent)
    }


    override fun getContentViewId() = R.layout.activity_offline_detail
}
