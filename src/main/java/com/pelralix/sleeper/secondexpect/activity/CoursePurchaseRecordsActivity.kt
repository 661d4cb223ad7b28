/*
 * Lists purchase or signup records for the modularId passed in the intent, and picks the title
 * from that id. A pull to refresh, or the automatic first refresh, asks the presenter for the
 * records. The presenter answers through records(), which stops the spinner and replaces the
 * adapter's list. The adapter must be created and bound before autoRefresh starts the first load.
 */
package com.pelralix.sleeper.secondexpect.activity

import android.support.v7.widget.LinearLayoutManager
import com.ajguan.library.EasyRefreshLayout
import com.ajguan.library.LoadModel
import com.pelralix.sleeper.mts.base.BaseActivity
import com.pelralix.sleeper.mts.utils.DensityUtil
import com.pelralix.sleeper.secondexpect.adapter.CourseRecordsAdapter
import com.pelralix.sleeper.secondexpect.entity.RecordsEntity
import com.pelralix.sleeper.secondexpect.presenter.iview.CoursePurchaseRecordsActivityPresenter
import com.pelralix.sleeper.secondexpect.presenter.iview.ICoursePurchaseRecordsActivityView
import com.pelralix.sleeper.secondexpect.zlibrary.MineItemDecoration
import com.pelralix.sleeper.zsqs.App
import com.pelralix.sleeper.zsqs.R
import kotlinx.android.synthetic.main.activity_course_purchase_records.*

class CoursePurchaseRecordsActivity : BaseActivity(), ICoursePurchaseRecordsActivityView, EasyRefreshLayout.EasyEvent {
    override fun initBundleData() {
    }

    // Replaces the whole list rather than appending, which fits with load-more being disabled.
    override fun records(data: List<RecordsEntity>) {
        refresh.refreshComplete()
        courseRecordsAdapter?.setNewData(data)

    }

    override fun onLoadMore() {
    }

    override fun onRefreshing() {
        // Every pull reloads the full list for the same modularId.
        presenter.courseRecords(modularId)
    }

    val presenter: CoursePurchaseRecordsActivityPresenter by lazy {
        CoursePurchaseRecordsActivityPresenter(this, this)
    }

    // Stays 0 if the extra is absent; 0 falls to the last title branch, as does any id other than
    // 2 or 4.
    var modularId = 0

    var courseRecordsAdapter: CourseRecordsAdapter? = null
    override fun getContentViewId(): Int {
        return R.layout.activity_course_purchase_records
    }


    override fun initView() {
        modularId = intent.getIntExtra("modularId", 0)
        titleView.initTitle(if (modularId == 2) "订单明细"
        else if (modularId == 4) "报名记录" else "导师权益", this)
        courseRecordsAdapter = CourseRecordsAdapter(modularId, this)

        rv.layoutManager = LinearLayoutManager(this)
        courseRecordsAdapter!!.bindToRecyclerView(rv)

        // The check stops a second 10dp spacing decoration from stacking if initView runs again;
        // dip2px converts the 10dp to pixels.
        if (rv.itemDecorationCount == 0) {
            rv.addItemDecoration(MineItemDecoration(0, true,
                    DensityUtil.dip2px(App.appInstance,10f),0))
        }
        refresh.addEasyEvent(this)
        // With load-more off, onLoadMore and onFinish can stay empty.
        refresh.loadMoreModel = LoadModel.NONE
        // Starts the first fetch through onRefreshing without waiting for a user pull.
        refresh.autoRefresh()
    }

    override fun onFinish() {
    }
}
