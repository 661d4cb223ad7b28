/*
 * Shows lecturers in a pull-to-refresh list that loads page by page. A refresh re-enables loading
 * more and requests page 1, while loading more requests the stored page. lecturerListSuccess
 * replaces the list for page 1 and appends otherwise. It then stores the next page number, stops
 * both indicators and disables loading more once the last page is reached.
 */
package com.pelralix.sleeper.zsqs.mvp.activity

import android.support.v7.widget.LinearLayoutManager
import com.ajguan.library.EasyRefreshLayout
import com.ajguan.library.LoadModel
import com.pelralix.sleeper.mts.base.BaseActivity
import com.pelralix.sleeper.mts.utils.DensityUtil
import com.pelralix.sleeper.zsqs.R
import com.pelralix.sleeper.zsqs.adapter.LecturerAdapter
import com.pelralix.sleeper.zsqs.entity.LecturerEntity
import com.pelralix.sleeper.zsqs.entity.PageEntity
import com.pelralix.sleeper.zsqs.mvp.iview.ILecturerView
import com.pelralix.sleeper.zsqs.mvp.presenter.LecturerPresenter
import com.pelralix.sleeper.zsqs.util.DetailItemDecoration
import com.pelralix.sleeper.zsqs.widget.TitleView
import kotlinx.android.synthetic.main.activity_lecturer.*

class LecturerActivity : BaseActivity(), EasyRefreshLayout.EasyEvent, ILecturerView {
    private val lecturerAdapter: LecturerAdapter by lazy { LecturerAdapter() }
    // next page to request
    private var page = 1
    private val lecturerPresenter:LecturerPresenter by lazy { LecturerPresenter(this,this) }
    override fun getContentViewId(): Int {
        return R.layout.activity_lecturer
    }

    override fun initBundleData() {
    }

    override fun initView() {
        findViewById<TitleView>(R.id.titleView).initTitle("导师团队", this)
        lecturerRecycle.layoutManager = LinearLayoutManager(mContext)
        // Spacing values are given in dp and converted to pixels for the device density.
        lecturerRecycle.addItemDecoration(
            DetailItemDecoration(
                DensityUtil.dip2px(mContext, 8f),
                DensityUtil.dip2px(mContext, 8f),
                DensityUtil.dip2px(mContext, 4f),
                DensityUtil.dip2px(mContext, 4f)
            )
        )
        lecturerRecycle.adapter = lecturerAdapter
        easyLayout.addEasyEvent(this)
        // Triggers onRefreshing, which makes the first request.
        easyLayout.autoRefresh()


    }

    override fun onLoadMore() {
            lecturerPresenter.lecturerList(page)
    }

    override fun onRefreshing() {
        // Needed because reaching the last page earlier set the model to NONE.
        easyLayout.loadMoreModel =LoadModel.COMMON_MODEL
        lecturerPresenter.lecturerList(1)
    }

    override fun lecturerListSuccess(result: PageEntity<LecturerEntity>) {
        if (result.page == 1) {
            lecturerAdapter.setNewData(result.data ?: ArrayList())
        } else {
            lecturerAdapter.addData(result.data ?: ArrayList())
        }
        // Example: a response with page 2 sets page to 3 for the next load-more.
        page = result.page.plus(1)
        easyLayout.refreshComplete()
        easyLayout.loadMoreComplete()
        // With max 3, page 3 turns loading more off, and a later refresh turns it back on.
        if (result.page>=result.max){
            easyLayout.loadMoreModel =LoadModel.NONE
        }
    }

    override fun lecturerListError() {
        // page is left unchanged, so the next load-more asks for the same page again.
        easyLayout.refreshComplete()
        easyLayout.loadMoreComplete()
    }
}
