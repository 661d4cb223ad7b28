/*
 * Shows one credit record per row, with the amount and its source together in one two-line text
 * and the day it was earned in another; views are looked up once in the holder.
 */
package com.pelralix.sleeper.zsqs.adapter

import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.pelralix.sleeper.zsqs.R
import com.pelralix.sleeper.zsqs.entity.CreditEntity

class CreditAdapter : BaseQuickAdapter<CreditEntity, CreditAdapter.CreditView>(R.layout.item_credit_detail) {
    override fun convert(helper: CreditView, item: CreditEntity) {
        helper.messageText.text = "获得学分： ${item.num}" + "\n" + "获得途径： ${item.content}"
        // Keeps only the part of createdTime before the first space, so "a b" shows as "a"; a
        // value with no space stays whole.
        helper.timeText.text = "获得时间： ${item.createdTime?.split(" ")?.get(0)}"
    }

    class CreditView(itemView: View) : BaseViewHolder(itemView) {
        val messageText: TextView = itemView.findViewById(R.id.messageText)
        val timeText: TextView = itemView.findViewById(R.id.timeText)
    }
}
