/*
 * Shows withdrawal records in a pull-to-refresh list and opens a detail screen for a tapped
 * record. Setup starts a refresh, whose onRefreshing callback asks the presenter for the list. The
 * presenter answers through getListSuccess or getListFinish, and both stop the refresh spinner.
 * Load-more is turned off, so each refresh replaces the whole list.
 */
package com.pelralix.sleeper.zsqs.mvp.activity.agent

import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.ajguan.library.EasyRefreshLayout
import com.ajguan.library.LoadModel
import com.chad.library.adapter.base.BaseQuickAdapter
import com.pelralix.sleeper.mts.base.BaseActivity
import com.pelralix.sleeper.zsqs.R
import com.pelralix.sleeper.zsqs.adapter.WithdrawalAdapter
import com.pelralix.sleeper.zsqs.entity.WithdrawalEntity
import com.pelralix.sleeper.zsqs.mvp.iview.IDetailedWithdrawalView
import com.pelralix.sleeper.zsqs.mvp.presenter.DetailedWithdrawalPresenter
import kotlinx.android.synthetic.main.activity_detailed_withdrawal.*

/**
 * 提现明细
 */
class DetailedWithdrawalActivity :BaseActivity(),IDetailedWithdrawalView, EasyRefreshLayout.EasyEvent{

    val adapter by lazy { WithdrawalAdapter() }
    val presenter by lazy { DetailedWithdrawalPresenter(this,this) }

    override fun getContentViewId(): Int {
        return R.layout.activity_detailed_withdrawal

    }

    override fun initBundleData() {
    }

    override fun initView() {
        titleView.initTitle("提现明细",this)
        recyclerView.layoutManager = LinearLayoutManager(mContext)
        recyclerView.addItemDecoration(DividerItemDecoration(this, DividerItemDecoration.VERTICAL))
        adapter.bindToRecyclerView(recyclerView)
        easyLayout.addEasyEvent(this)
        // Starts a refresh right away, which runs onRefreshing and so loads the list when the
        // screen opens.
        easyLayout.autoRefresh()
        easyLayout.setLoadMoreModel(LoadModel.NONE)
        adapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View?, position: Int) {
                // The cast holds because the adapter is only filled in getListSuccess, with
                // WithdrawalEntity items.
                val entity = adapter.data[position] as WithdrawalEntity
                // Passes the tapped record under the key "data" for the detail screen to read.
                goActivity(WithdrawalDetailActivity::class.java,mapOf(Pair("data",entity)))
            }
        })
    }

    override fun onLoadMore() {
    }

    override fun onRefreshing() {
        presenter.getList()
    }

    override fun getListSuccess(result: List<WithdrawalEntity>) {
        // Replaces the previous rows instead of appending to them.
        adapter.setNewData(result)
        easyLayout.refreshComplete()
    }

    // Stops the spinner on the presenter's second way of reporting back as well.
    override fun getListFinish() {
        easyLayout.refreshComplete()
    }
}
