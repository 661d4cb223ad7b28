/*
 * Shows the category grid, each item an icon and a name, and sends a tap to a screen chosen by the
 * item's name. The host must pass its Activity in through activity() first, because every screen
 * launch goes through that reference.
 */
package com.pelralix.sleeper.secondexpect.adapter

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.pelralix.sleeper.secondexpect.activity.ApplyCourseActivity
import com.pelralix.sleeper.secondexpect.activity.JoinInvestmentActivity
import com.pelralix.sleeper.secondexpect.activity.OfflineCourseActivity
import com.pelralix.sleeper.secondexpect.entity.CategoryEntity
import com.pelralix.sleeper.secondexpect.util.DataUtil
import com.pelralix.sleeper.zsqs.R

/**
 * 分类items
 */
class CategoryAdapter : BaseQuickAdapter<CategoryEntity, CategoryAdapter.Holder>(R.layout.second_item_category) {
    /**
     * Stays null until activity() is called. While it is null, taps that would open a screen do
     * nothing because the calls are null-safe.
     */
    var activity: Activity? = null

    override fun convert(helper: Holder, item: CategoryEntity) {
        helper.categoryIcon.setImageResource(item.icon)
        helper.categoryName.text = item.name
        helper.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Matching is on the exact display name, so renaming a category in the data breaks
                // its route. Names not listed here are ignored on tap.
                when (item.name) {
                    "园所线下活动" ->
                        activity?.startActivity(Intent(activity, OfflineCourseActivity::class.java))
                    "招商加盟" -> activity?.startActivity(Intent(activity, JoinInvestmentActivity::class.java))
                    "心理测评" -> DataUtil.toast(activity, R.string.second_unclick)
                    "园所预约讲座" -> activity?.startActivity(Intent(activity, ApplyCourseActivity::class.java))
                }
            }
        })
    }

    class Holder(itemView: View) : BaseViewHolder(itemView) {
        val categoryIcon: ImageView = itemView.findViewById<ImageView>(R.id.categoryicon)
        val categoryName: TextView = itemView.findViewById<TextView>(R.id.categoryname)
    }

    /**
     * Setter the host uses to supply the Activity that launches the category screens.
     */
    fun activity(activity: Activity?) {
        this.activity = activity
    }
}
