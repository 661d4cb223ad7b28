/*
 * Shows a fixed list of six business types in a vertical RecyclerView with dividers and, when the
 * title bar's right button is pressed, hands the adapter's checkedList back to the calling
 * activity as its result.
 */
package com.pelralix.sleeper.zsqs.mvp.activity

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView

import com.pelralix.sleeper.mts.base.BaseActivity
import com.pelralix.sleeper.zsqs.R
import com.pelralix.sleeper.zsqs.adapter.AppealListAdapter
import com.pelralix.sleeper.zsqs.entity.AppealEntity
import com.pelralix.sleeper.zsqs.widget.TitleView

class ListStringActivity : BaseActivity(), TitleView.TitleClickListener {

    /**
     * Built lazily on first access in initView, so the same adapter instance later supplies
     * checkedList in onRightClick.
     */
    val adapter by lazy { AppealListAdapter() }//适配器

    override fun getContentViewId(): Int = R.layout.activity_list_string

    override fun initBundleData() {

    }

    override fun initView() {
        findViewById<TitleView>(R.id.titleView).initTitle("商家类型", this)
        findViewById<TitleView>(R.id.titleView).setRightText("确认", this)
        // Entries carry ids 1 to 6 in display order, with the sixth as the catch-all option.
        val list = mutableListOf<AppealEntity>()

        list.add(AppealEntity(1, "情商托育"))
        list.add(AppealEntity(2, "情商亲子早教"))
        list.add(AppealEntity(3, "情商幼儿园(儿童之家)"))
        list.add(AppealEntity(4, "情商机构(成长园/机构/工作室)"))
        list.add(AppealEntity(5, "家园共育督导站"))
        list.add(AppealEntity(6, "其他"))

        findViewById<RecyclerView>(R.id.rcAppeal).layoutManager = LinearLayoutManager(mContext)
        findViewById<RecyclerView>(R.id.rcAppeal).addItemDecoration(DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL))

        // The adapter is bound to the RecyclerView before setNewData fills it with the six
        // entries.
        adapter.bindToRecyclerView(findViewById<RecyclerView>(R.id.rcAppeal))
        adapter.setNewData(list)
    }

    /**
     * Returns RESULT_OK with the checked entries under the key "appealList", which the caller must
     * use to read them.
     */
    override fun onRightClick() {
        val intent = Intent()
        intent.putParcelableArrayListExtra("appealList", adapter.checkedList)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }
}
