/*
 * Displays a coupon list in a pull-to-refresh RecyclerView. Each refresh, including the automatic
 * one at start, asks the presenter for coupons. The presenter reports back through
 * couponListSuccess, which fills the adapter and stops the refresh indicator.
 */
package com.pelralix.sleeper.zsqs.mvp.activity

import android.support.v7.widget.LinearLayoutManager
import com.ajguan.library.EasyRefreshLayout
import com.ajguan.library.LoadModel
import com.pelralix.sleeper.mts.base.BaseActivity
import com.pelralix.sleeper.zsqs.R
import com.pelralix.sleeper.zsqs.adapter.CouponAdapter
import com.pelralix.sleeper.zsqs.entity.CouponEntity
import com.pelralix.sleeper.zsqs.mvp.iview.ICouponListView
import com.pelralix.sleeper.zsqs.mvp.presenter.CouponListPresenter
import com.pelralix.sleeper.zsqs.widget.TitleView
import kotlinx.android.synthetic.main.activity_coupon_list.*

class CouponListActivity : BaseActivity(), EasyRefreshLayout.EasyEvent, ICouponListView {
    val adapter: CouponAdapter by lazy { CouponAdapter() }
    val presenter: CouponListPresenter by lazy { CouponListPresenter(this, this) }
    override fun getContentViewId(): Int {
        return R.layout.activity_coupon_list
    }

    override fun initBundleData() {
    }

    override fun initView() {
        findViewById<TitleView>(R.id.titleView).initTitle("优惠券", this)
        couponRecycle.layoutManager = LinearLayoutManager(mContext)
        adapter.bindToRecyclerView(couponRecycle)
        easyLayout.addEasyEvent(this)
        // Starts a refresh at once, which calls onRefreshing and so makes the first request.
        easyLayout.autoRefresh()
        // Paging is switched off, so data arrives only through refresh.
        easyLayout.loadMoreModel = LoadModel.NONE
    }

    override fun onLoadMore() {

    }

    override fun onRefreshing() {
        presenter.couponList()
    }

    override fun couponListSuccess(result: List<CouponEntity>) {
        // An empty or null result keeps the coupons already shown instead of clearing them.
        if (!result.isNullOrEmpty()) {
            adapter.setNewData(result)
        }
        easyLayout.refreshComplete()
    }
}
