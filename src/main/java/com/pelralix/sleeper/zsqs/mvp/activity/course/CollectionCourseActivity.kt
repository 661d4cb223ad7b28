/*
 * Lists the user's collected courses in a paged pull-to-refresh list. A refresh asks the presenter
 * for page 1 and a load-more asks for page + 1. The presenter answers through
 * courseCollectionSuccess or courseCollectionError. page only changes from a successful result, so
 * after an error the next load-more asks for the same page again.
 */
package com.pelralix.sleeper.zsqs.mvp.activity.course

import android.support.v7.widget.LinearLayoutManager

import com.ajguan.library.EasyRefreshLayout
import com.ajguan.library.LoadModel
import com.pelralix.sleeper.mts.base.BaseActivity
import com.pelralix.sleeper.zsqs.R
import com.pelralix.sleeper.zsqs.adapter.CourseAdapter
import com.pelralix.sleeper.zsqs.entity.CourseEntity
import com.pelralix.sleeper.zsqs.entity.PageEntity
import com.pelralix.sleeper.zsqs.mvp.iview.ICollectionCourseView
import com.pelralix.sleeper.zsqs.mvp.presenter.CollectionCoursePresenter
import com.pelralix.sleeper.zsqs.util.DetailItemDecoration

import kotlin.properties.Delegates

import kotlinx.android.synthetic.main.activity_collection_course.*

class CollectionCourseActivity : BaseActivity(), EasyRefreshLayout.EasyEvent, ICollectionCourseView {

    // Assigned in initView before autoRefresh starts any load, so the callbacks can use it.
    var courseMainAdapter: CourseAdapter by Delegates.notNull()
    val presenter by lazy { CollectionCoursePresenter(this, this) }
    var page = 1

    override fun getContentViewId(): Int {
        return R.layout.activity_collection_course
    }

    override fun initView() {
        titleView.initTitle("收藏列表", this)

        courseMainAdapter = CourseAdapter()
        courseRecycle.layoutManager = LinearLayoutManager(mContext)
        courseRecycle.addItemDecoration(DetailItemDecoration(16, 16, 0, 0))
        courseMainAdapter.bindToRecyclerView(courseRecycle)
        easyLayout.addEasyEvent(this)
        easyLayout.autoRefresh() //自动刷新

    }

    override fun onLoadMore() {
        presenter.courseCollection(page + 1)
    }

    override fun onRefreshing() {
        presenter.courseCollection(1)
    }

    override fun initBundleData() {

    }

    override fun courseCollectionSuccess(result: PageEntity<CourseEntity>) {
        // A null list is treated as empty, so page still advances and both loading indicators
        // still end.
        val dataList = result.data?: arrayListOf()
        page = result.page
        when {
            // Page 1 replaces the list and turns load-more back on, which an earlier last page may
            // have switched off.
            result.page == 1 -> {
                courseMainAdapter.setNewData(dataList)
                easyLayout.setLoadMoreModel(LoadModel.COMMON_MODEL)
            }
            else -> courseMainAdapter.addData(dataList)
        }
        // For example, page 3 of max 3 switches load-more off.
        if (result.page >= result.max) easyLayout.setLoadMoreModel(LoadModel.NONE)
        easyLayout.refreshComplete()
        easyLayout.loadMoreComplete()
    }

    override fun courseCollectionError() {
        easyLayout.refreshComplete()
        easyLayout.loadMoreComplete()
    }
}
