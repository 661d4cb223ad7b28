/*
 * Lists notices one page at a time in a pull-to-refresh RecyclerView and opens the detail screen
 * when an item is tapped. A refresh from EasyRefreshLayout asks NoticeListPresenter for page 1,
 * and a load-more asks for page + 1. The presenter answers through noticePageSuccess or
 * noticePageError. These update the adapter, the stored page number and the layout's load-more
 * mode.
 */
package com.pelralix.sleeper.zsqs.mvp.activity.notice

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import com.ajguan.library.EasyRefreshLayout
import com.ajguan.library.LoadModel
import com.chad.library.adapter.base.BaseQuickAdapter
import com.pelralix.sleeper.mts.base.BaseActivity
import com.pelralix.sleeper.mts.utils.SharePreferencesUtil
import com.pelralix.sleeper.zsqs.R
import com.pelralix.sleeper.zsqs.adapter.NoticeAdapter
import com.pelralix.sleeper.zsqs.entity.NoticeEntity
import com.pelralix.sleeper.zsqs.entity.PageEntity
import com.pelralix.sleeper.zsqs.mvp.iview.INoticeListView
import com.pelralix.sleeper.zsqs.mvp.presenter.NoticeListPresenter
import com.pelralix.sleeper.zsqs.widget.TitleView

class NoticeListActivity : BaseActivity(), EasyRefreshLayout.EasyEvent, INoticeListView {

    override fun noticePageSuccess(result: PageEntity<NoticeEntity>) {
        // Keeps the page the server returned, so the next load-more asks for the page after it.
        page = result.page
        // Page 1 replaces the list and turns load-more back on, since an earlier last page may
        // have turned it off. Any other page is appended. A null data list counts as empty.
        if (result.page == 1) {
            adapter.setNewData(result.data ?: mutableListOf())
            findViewById<EasyRefreshLayout>(R.id.easyLayout).loadMoreModel = LoadModel.COMMON_MODEL
        } else {
            adapter.addData(result.data ?: mutableListOf())
        }
        findViewById<EasyRefreshLayout>(R.id.easyLayout).refreshComplete()
        findViewById<EasyRefreshLayout>(R.id.easyLayout).loadMoreComplete()
        // When the current page reaches max, for example page 3 of max 3, load-more stays off
        // until the next refresh.
        if (result.page >= result.max)
            findViewById<EasyRefreshLayout>(R.id.easyLayout).loadMoreModel = LoadModel.NONE
    }

    /**
     * Stops both indicators so the layout does not keep spinning. The page number is unchanged, so
     * another load-more asks for the same page again.
     */
    override fun noticePageError() {
        findViewById<EasyRefreshLayout>(R.id.easyLayout).refreshComplete()
        findViewById<EasyRefreshLayout>(R.id.easyLayout).loadMoreComplete()
    }

    private val presenter by lazy {
        NoticeListPresenter(this, this)
    }

    private var page = 1

    override fun onLoadMore() {
        presenter.noticePage(page + 1)
    }

    override fun onRefreshing() {
        // Calls SharePreferencesUtil.setLastNotice each time before page 1 is reloaded.
        SharePreferencesUtil.setLastNotice()
        presenter.noticePage(1)
    }

    override fun initView() {
        findViewById<TitleView>(R.id.titleView).initTitle("通知", this)
        findViewById<RecyclerView>(R.id.noticeRecycle)
                .layoutManager = LinearLayoutManager(mContext)
        adapter.bindToRecyclerView(findViewById<RecyclerView>(R.id.noticeRecycle))
        findViewById<EasyRefreshLayout>(R.id.easyLayout).addEasyEvent(this)
        // The event listener is added before this line so that the automatic refresh reaches
        // onRefreshing and loads the first page.
        findViewById<EasyRefreshLayout>(R.id.easyLayout).autoRefresh()
        // Sends the tapped item's content to the detail screen under "data". A null content is
        // sent as an empty string.
        adapter.onItemClickListener = BaseQuickAdapter.OnItemClickListener { _, _, i ->
            goActivity(NoticeDetailActivity::class.java,
                    mapOf("data" to (adapter.data[i].content ?: "")))
        }
    }

    override fun getContentViewId() = R.layout.activity_notice_list

    override fun initBundleData() {

    }

    val adapter: NoticeAdapter by lazy {
        NoticeAdapter()
    }
}
