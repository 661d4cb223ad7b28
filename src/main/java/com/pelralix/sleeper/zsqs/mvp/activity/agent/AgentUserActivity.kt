/*
 * Shows the agent hierarchy: the parent agent's avatar and name, a three-column grid of
 * subordinate users and a vertical list of achievement figures. The screen has no paging. Each
 * refresh calls the presenter's getLevel once. getLevelSuccess rebuilds both lists from the
 * returned ChildLevelEntity, while getLevelError only stops the spinner.
 */
package com.pelralix.sleeper.zsqs.mvp.activity.agent

import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import com.ajguan.library.EasyRefreshLayout
import com.ajguan.library.LoadModel
import com.pelralix.sleeper.mts.base.BaseActivity
import com.pelralix.sleeper.mts.tools.glide.GlideUtil
import com.pelralix.sleeper.mts.utils.SharePreferencesUtil
import com.pelralix.sleeper.zsqs.R
import com.pelralix.sleeper.zsqs.adapter.AchievementAdapter
import com.pelralix.sleeper.zsqs.adapter.ItemUserAdapter
import com.pelralix.sleeper.zsqs.entity.AchievementEntity
import com.pelralix.sleeper.zsqs.entity.ChildLevelEntity
import com.pelralix.sleeper.zsqs.mvp.iview.IAgentUserView
import com.pelralix.sleeper.zsqs.mvp.presenter.AgentUserPresenter
import kotlinx.android.synthetic.main.activity_agent_user.*

/**
 * 描述：代理商
 */
class AgentUserActivity : BaseActivity(), EasyRefreshLayout.EasyEvent, IAgentUserView {
    private val presenter: AgentUserPresenter by lazy { AgentUserPresenter(this, this) }
    private val achievementAdapter: AchievementAdapter by lazy { AchievementAdapter() }
    val adapter: ItemUserAdapter by lazy { ItemUserAdapter() }

    override fun initView() {
        titleView.initTitle("代理商", this)
        /*初始化用户数据*/
        SharePreferencesUtil.getUser()

        /*初始化RecyclerView*/
        recyclerView.layoutManager = GridLayoutManager(mContext, 3)
        adapter.bindToRecyclerView(recyclerView)

        /*初始化底部*/
        achievementRecycle.layoutManager = LinearLayoutManager(mContext)
        achievementAdapter.bindToRecyclerView(achievementRecycle)
        achievementRecycle.addItemDecoration(DividerItemDecoration(this, DividerItemDecoration.VERTICAL))

        /*设置刷新*/
        easyLayout.loadMoreModel = LoadModel.NONE
        easyLayout.addEasyEvent(this)
        // Starts a refresh right away, which reaches onRefreshing and loads the data when the
        // screen first opens.
        easyLayout.autoRefresh()
    }

    override fun getContentViewId() = R.layout.activity_agent_user

    override fun initBundleData() {
    }

    // Left empty because load-more was set to NONE in initView.
    override fun onLoadMore() {
    }

    override fun onRefreshing() {
        presenter.getLevel()
    }

    override fun getLevelSuccess(result: ChildLevelEntity) {
        val achievementEntityList: ArrayList<AchievementEntity> = arrayListOf()
        // Turns each key of result.map into one AchievementEntity holding that key and its value,
        // in the map's own key order. An empty map leaves the achievement list empty.
        result.map.keys.forEach { achievementEntityList.add(AchievementEntity(it, result.map[it])) }

        // "-1" marks a missing parent agent
        if ("-1" != result.parent.id) {
            // Only runs when a parent exists, so without one the avatar and name are left as they
            // were.
            GlideUtil.ImageLoad(mContext, result.parent.head, ivHead)
            tvNickName.text = result.parent.name
        }
        // setNewData replaces both lists rather than appending to them, so each refresh shows only
        // the latest result.
        achievementAdapter.setNewData(achievementEntityList)
        adapter.setNewData(result.list)
        easyLayout.refreshComplete()
    }

    override fun getLevelError() {
        easyLayout.refreshComplete()
    }
}
