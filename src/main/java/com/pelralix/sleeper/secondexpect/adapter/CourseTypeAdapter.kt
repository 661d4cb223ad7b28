/*
 * Binds each course category as a row: a header with title, icon and an optional more link, above
 * a nested RecyclerView filled by a fresh CourseAdapter. The category's type picks the nested
 * layout and spacing. DataUtil.courseList turns the category's courses into the nested adapter's
 * items. Tapping more opens CourseSearchActivity for this adapter's modularId and that category.
 * The activity must be set before rows bind, because each bind copies it into the new nested
 * adapter.
 */
package com.pelralix.sleeper.secondexpect.adapter

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.pelralix.sleeper.mts.utils.DensityUtil
import com.pelralix.sleeper.secondexpect.entity.CourseTypeEntity
import com.pelralix.sleeper.secondexpect.util.DataUtil
import com.pelralix.sleeper.secondexpect.zlibrary.MineItemDecoration
import com.pelralix.sleeper.secondexpect.zlibrary.ScreenUtil
import com.pelralix.sleeper.zsqs.App
import com.pelralix.sleeper.zsqs.R
import com.pelralix.sleeper.zsqs.mvp.activity.course.CourseSearchActivity

class CourseTypeAdapter(val modularId: Int) : BaseQuickAdapter<CourseTypeEntity, CourseTypeAdapter.Holder>(R.layout.second_item_coursetype) {

    /**
     * Handed to the nested CourseAdapter on each bind; it stays null unless set here or through
     * activity(), and rows already bound keep the value they got.
     */
    var activity: Activity? = null

    override fun convert(helper: Holder, item: CourseTypeEntity) {
        helper.typeMore.visibility = if (item.more)
            View.VISIBLE
        else View.GONE
        helper.typeTitle.text = item.title
        helper.typeIcon.setImageResource(item.icon)
        // A new nested adapter is built on every bind, so recycled rows never share one; its
        // second argument is 140dp in pixels for type -1 and 0 for every other type.
        val adapter = CourseAdapter(modularId,if (item.type == -1){
            DensityUtil.dip2px(App.appInstance, 140.0F)
        } else {
            0
        })
        adapter.activity = activity
        // Type -1 gives a horizontal list, 0 a vertical list and 1 a grid. Any other type leaves
        // whatever layout manager the recycled view already had.
        // A recycled RecyclerView drops the decoration of its previous type, so each of these types
        // adds its own once.
        if (item.type in -1..1) while (helper.rv.itemDecorationCount > 0) helper.rv.removeItemDecorationAt(0)
        when (item.type) {
            -1 -> {
                helper.rv.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
                helper.rv.addItemDecoration(MineItemDecoration(0, false, 0,
                        ScreenUtil.dp2px(8)))
            }
            0 -> {
                helper.rv.layoutManager = LinearLayoutManager(mContext)
                helper.rv.addItemDecoration(MineItemDecoration(0, false,
                        ScreenUtil.dp2px(16), 0))
            }
            1 -> {
                // item.num is the span count; GridLayoutManager throws if it is below 1.
                helper.rv.layoutManager = GridLayoutManager(mContext,item.num)
                helper.rv.addItemDecoration(MineItemDecoration(0, false,
                        ScreenUtil.dp2px(16), ScreenUtil.dp2px(16)))
            }
        }
        // Attaches the new adapter to this row's list, replacing the one left from the row's
        // previous item.
        adapter.bindToRecyclerView(helper.rv)
        val list = ArrayList<MultiItemEntity>()
        list.addAll(DataUtil.courseList(item.courseList, item.layoutId))
        adapter.setNewData(list)
        // The listener is set again on each bind so a click uses the current item; isTop is true
        // only for a category whose id is -1, and isFree is always "1".
        helper.itemView.findViewById<TextView>(R.id.type_more).setOnClickListener({
            mContext.startActivity(Intent(mContext, CourseSearchActivity::class.java)
                    .putExtra("modularId", modularId)
                    .putExtra("isFree","1")
                    .putExtra("sort", item.title)
                    .putExtra("isTop", item.id == -1))
        })
    }

    class Holder(itemView: View) : BaseViewHolder(itemView) {
        val typeTitle = itemView.findViewById<TextView>(R.id.type_title)
        val typeIcon = itemView.findViewById<ImageView>(R.id.type_icon)
        val typeMore = itemView.findViewById<TextView>(R.id.type_more)
        val rv = itemView.findViewById<RecyclerView>(R.id.rv)
    }

    /**
     * Same as assigning the activity property; only rows bound afterwards get the new value.
     */
    fun activity(activity: Activity?) {
        this.activity = activity
    }

}
