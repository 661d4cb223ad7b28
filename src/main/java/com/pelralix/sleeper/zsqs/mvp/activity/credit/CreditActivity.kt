/*
 * Shows the user's credit total, avatar and name, and a paged credit history in a pull-to-refresh
 * list. Refresh asks the presenter for page 1, and load-more asks for page + 1.
 * getCreditListSuccess replaces or appends rows depending on the returned page, records that page,
 * and turns load-more off on the last page. getCreditListError only stops the loading indicators.
 */
package com.pelralix.sleeper.zsqs.mvp.activity.credit

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.ImageView
import android.widget.TextView

import com.ajguan.library.EasyRefreshLayout
import com.ajguan.library.LoadModel
import com.makeramen.roundedimageview.RoundedImageView
import com.pelralix.sleeper.mts.base.BaseActivity
import com.pelralix.sleeper.mts.tools.glide.GlideUtil
import com.pelralix.sleeper.mts.utils.SharePreferencesUtil
import com.pelralix.sleeper.zsqs.R
import com.pelralix.sleeper.zsqs.adapter.CreditAdapter
import com.pelralix.sleeper.zsqs.entity.CreditEntity
import com.pelralix.sleeper.zsqs.entity.PageEntity
import com.pelralix.sleeper.zsqs.entity.UserEntity
import com.pelralix.sleeper.zsqs.mvp.activity.SystemActivity
import com.pelralix.sleeper.zsqs.mvp.iview.ICreditView
import com.pelralix.sleeper.zsqs.mvp.presenter.CreditPresenter
import com.pelralix.sleeper.zsqs.util.StatusBarCompat1

class CreditActivity : BaseActivity(), ICreditView, EasyRefreshLayout.EasyEvent {
    override fun getContentViewId(): Int {
        // These window and status bar settings are applied as a side effect of the base class
        // asking for the layout id.
        isFullScreen = true
        StatusBarCompat1.translucentStatusBar(this@CreditActivity)
        StatusBarCompat1.StatusBarLightMode(this@CreditActivity, true)
        StatusBarCompat1.FlymeSetStatusBarLightMode(window, true)
        StatusBarCompat1.MIUISetStatusBarLightMode(window, true)
        return R.layout.activity_credit
    }

    override fun initBundleData() {

    }

    private val creditPresenter: CreditPresenter by lazy { CreditPresenter(this, this) }
    private val creditAdapter: CreditAdapter by lazy { CreditAdapter() }
    /**
     * Last page the server returned; it changes only on success, so a failed load-more asks for
     * the same page again.
     */
    private var page: Int = 1

    override fun initView() {
        findViewById<ImageView>(R.id.ivBack).setOnClickListener { finish() }

        val userEntity: UserEntity? = SharePreferencesUtil.getUser()

        findViewById<TextView>(R.id.tvCreditNum).text = intent.getStringExtra("creditNum")

        // A missing user or avatar passes an empty path to the image loader.
        GlideUtil.ImageLoad(mContext,
                userEntity?.head ?: "", findViewById<RoundedImageView>(R.id.roundedImageView))
        findViewById<TextView>(R.id.nickNameText).text = userEntity?.name

        // The listener is registered before autoRefresh so the refresh it starts can reach
        // onRefreshing and load page 1.
        findViewById<EasyRefreshLayout>(R.id.easyLayout).addEasyEvent(this)

        findViewById<EasyRefreshLayout>(R.id.easyLayout).autoRefresh()

        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(mContext)
        creditAdapter.bindToRecyclerView(findViewById<RecyclerView>(R.id.recyclerView))

        findViewById<TextView>(R.id.explainText).setOnClickListener {
            goActivity(SystemActivity::class.java, mapOf(
                    "title" to "学分说明",
                    "url" to "http://app.example//zsqs/front/sundry/getExplain"))
        }

    }

    override fun onLoadMore() {
        creditPresenter.getCreditList(page + 1)
    }

    override fun onRefreshing() {
        creditPresenter.getCreditList(1)
    }

    override fun getCreditListSuccess(result: PageEntity<CreditEntity>) {
        page = result.page
        // A first page replaces the list and restores load-more, which an earlier last page may
        // have switched off.
        if (result.page == 1) {
            creditAdapter.setNewData(result.data ?: ArrayList())
            findViewById<EasyRefreshLayout>(R.id.easyLayout).setLoadMoreModel(LoadModel.COMMON_MODEL)
        } else {
            creditAdapter.addData(result.data ?: ArrayList())
        }
        // Both indicators are stopped, since the result may answer either a refresh or a
        // load-more.
        findViewById<EasyRefreshLayout>(R.id.easyLayout).refreshComplete()
        findViewById<EasyRefreshLayout>(R.id.easyLayout).loadMoreComplete()
        // For example, with max 3 a result for page 3 disables load-more, so onLoadMore no longer
        // asks for page 4.
        if (result.page >= result.max) {
            findViewById<EasyRefreshLayout>(R.id.easyLayout).setLoadMoreModel(LoadModel.NONE)
        }
    }

    override fun getCreditListError() {
        findViewById<EasyRefreshLayout>(R.id.easyLayout).refreshComplete()
        findViewById<EasyRefreshLayout>(R.id.easyLayout).loadMoreComplete()
    }

}
