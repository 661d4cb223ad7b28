/*
 * Shows a paged list of earnings records that refreshes on pull-down and loads more on scroll.
 * Pulling down asks the presenter for page 1, and scrolling to the end asks for the page after the
 * last one loaded. The presenter reports back through agentStatisticsPageSuccess or
 * agentStatisticsPageError. The page number the server returns decides whether rows replace or
 * extend the list, and when load-more is switched off.
 */
package com.pelralix.sleeper.zsqs.mvp.activity.agent

import android.support.v7.widget.LinearLayoutManager
import com.ajguan.library.EasyRefreshLayout
import com.ajguan.library.LoadModel
import com.pelralix.sleeper.mts.base.BaseActivity
import com.pelralix.sleeper.zsqs.R
import com.pelralix.sleeper.zsqs.adapter.BillAdapter
import com.pelralix.sleeper.zsqs.entity.BillEntity
import com.pelralix.sleeper.zsqs.entity.PageEntity
import com.pelralix.sleeper.zsqs.mvp.iview.IAgentStatisticsView
import com.pelralix.sleeper.zsqs.mvp.presenter.AgentStatisticsPresenter
import kotlinx.android.synthetic.main.activity_agent_statistics.*

/**
 * 描述：收益明细
 */
class AgentStatisticsActivity : BaseActivity(), EasyRefreshLayout.EasyEvent, IAgentStatisticsView {
    private val billAdapter: BillAdapter by lazy { BillAdapter() }
    private val presenter: AgentStatisticsPresenter by lazy { AgentStatisticsPresenter(this, this) }
    // Last page the server reported as loaded; onLoadMore asks for the page after this one.
    private var page = 1

    override fun initView() {
        titleView.initTitle("收益明细", this)
        recyclerView.layoutManager = LinearLayoutManager(mContext)
        billAdapter.bindToRecyclerView(recyclerView)
        easyLayout.addEasyEvent(this)
        easyLayout.autoRefresh()
    }

    override fun getContentViewId() = R.layout.activity_agent_statistics

    override fun initBundleData() {
    }

    override fun onLoadMore() {
        presenter.agentStatisticsPage(page + 1)
    }

    override fun onRefreshing() {
        presenter.agentStatisticsPage(1)
    }

    override fun agentStatisticsPageSuccess(result: PageEntity<BillEntity>) {
        page = result.page
        if (result.page == 1) {
            billAdapter.setNewData(result.data ?: arrayListOf())
            // A refresh turns load-more back on, because an earlier last page may have set it to
            // NONE.
            easyLayout.loadMoreModel = LoadModel.COMMON_MODEL
        } else billAdapter.addData(result.data ?: arrayListOf())

        easyLayout.refreshComplete()
        easyLayout.loadMoreComplete()
        // For example, page 3 of max 3 turns load-more off until the next refresh returns page 1.
        if (result.page >= result.max) easyLayout.loadMoreModel = LoadModel.NONE
    }

    // page is left unchanged, so the next load-more asks for the same page again.
    override fun agentStatisticsPageError() {
        easyLayout.refreshComplete()
        easyLayout.loadMoreComplete()
    }
}
