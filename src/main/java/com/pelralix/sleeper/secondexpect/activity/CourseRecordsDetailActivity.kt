/*
 * Shows the detail of one purchase or sign-up record, with the layout picked by the modularId
 * passed in the launching intent alongside a serialized RecordsEntity. initView fills a course
 * list straight from that record. For modularId 5 it also starts a refresh; onRefreshing then asks
 * the presenter for lecturer records, which come back through onInfo or end through onFinish. For
 * other ids a refresh ends at once, and load-more is switched off.
 */
package com.pelralix.sleeper.secondexpect.activity

import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.ajguan.library.EasyRefreshLayout
import com.ajguan.library.LoadModel
import com.pelralix.sleeper.mts.base.BaseActivity
import com.pelralix.sleeper.mts.utils.SharePreferencesUtil
import com.pelralix.sleeper.secondexpect.adapter.CourseAdapter
import com.pelralix.sleeper.secondexpect.adapter.TeacherRecordsAdapter
import com.pelralix.sleeper.secondexpect.entity.RecordsEntity
import com.pelralix.sleeper.secondexpect.presenter.iview.CourseRecordsDetailActivityPresenter
import com.pelralix.sleeper.secondexpect.presenter.iview.ICourseRecordsDetailActivityView
import com.pelralix.sleeper.secondexpect.util.DataUtil
import com.pelralix.sleeper.zsqs.R
import kotlinx.android.synthetic.main.activity_course_records_detail.*

class CourseRecordsDetailActivity : BaseActivity(), ICourseRecordsDetailActivityView, EasyRefreshLayout.EasyEvent {

    var modularId = 0//模块id，4线下课记录，5老师权益
    val presenter by lazy {
        CourseRecordsDetailActivityPresenter(this, this)
    }

    var adapter: CourseAdapter? = null
    var adapters: TeacherRecordsAdapter? = null
    var bean: RecordsEntity? = null

    override fun getContentViewId() = R.layout.activity_course_records_detail

    override fun initBundleData() {

    }

    override fun initView() {
        // The launching intent must carry a RecordsEntity under "bean", because the cast is to a
        // non-null type.
        bean = intent.getSerializableExtra("bean") as RecordsEntity
        modularId = intent.getIntExtra("modularId", 0)
        titleView.initTitle(when (modularId) {
            2 -> "课程购买及记录"
            4 -> "报名记录"
            else -> "导师权益"
        }, this)

        offlineInfo.visibility = if (modularId == 4) View.VISIBLE else View.GONE
        teacherInfo.visibility = if (modularId == 5) View.VISIBLE else View.GONE

        // Id 5 is passed to the adapter as 4, so the teacher-rights course list uses the offline
        // layout; for example, id 2 passes 2 and id 5 passes 4.
        adapter = CourseAdapter(if (modularId == 5) 4 else modularId, 0)
        adapter!!.setNext(false)
        rv.layoutManager = LinearLayoutManager(this)
        adapter!!.bindToRecyclerView(rv)
        // Offline records list offlineCourse, and all other ids list course.
        adapter!!.addData(if (modularId == 4) bean!!.offlineCourse else bean!!.course)
        refresh.addEasyEvent(this)
        refresh.setLoadMoreModel(LoadModel.NONE)

        if (modularId == 4) {
            offlineTv.text = String.format(
                "报名时间：%s\n姓名：%s\n手机号：%s\n地址：%s\n备注：%s\n",
                bean!!.created, bean!!.name, bean!!.phone, bean!!.address, bean!!.remark
            )
        }

        if (modularId == 5) {
            total.text = "总计：${DataUtil.number(bean!!.totalRevenue)}"
            adapters = TeacherRecordsAdapter()
            rvs.layoutManager = LinearLayoutManager(this)
            adapters!!.bindToRecyclerView(rvs)
            // This must run after adapters is bound, since the refresh leads to onInfo, which
            // dereferences adapters.
            refresh.autoRefresh()
        }
    }

    override fun onInfo(info: RecordsEntity) {
        refresh.refreshComplete()
        if (modularId == 5) {
            // The fetched lecturer records replace the list rather than being appended.
            adapters!!.setNewData(info.lecturerRecords)
        }
    }

    override fun onFinish() {
        refresh.refreshComplete()
    }

    override fun onRefreshing() {
        if (modularId == 5) {
            presenter.courseRecordsInfo(modularId, "${bean!!.course.id}", SharePreferencesUtil.getUid())
        } else {
            // Other modules have nothing to fetch, so the spinner is stopped immediately.
            refresh.refreshComplete()
        }
    }

    override fun onLoadMore() {

    }
}
