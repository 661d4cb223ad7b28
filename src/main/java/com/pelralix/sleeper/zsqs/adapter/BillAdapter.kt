/*
 * Fills item_credit_detail rows from BillEntity: one text holds the amount and the source on two
 * labeled lines, and the other holds the first word of createdTime.
 */
package com.pelralix.sleeper.zsqs.adapter

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.pelralix.sleeper.zsqs.R
import com.pelralix.sleeper.zsqs.entity.BillEntity

class BillAdapter : BaseQuickAdapter<BillEntity, BillAdapter.CreditView>(R.layout.item_credit_detail) {

    override fun convert(helper: CreditView, item: BillEntity) {
        helper.messageText.text = "获得情商： ${item.money}\n获得途径： ${item.describe}"
        // Example: createdTime "X Y" shows "X", and a null createdTime shows "null".
        helper.timeText.text = "获得时间： ${item.createdTime?.split(" ")?.get(0)}"
    }

    class CreditView(itemView: View) : BaseViewHolder(itemView) {
        val messageText: TextView = itemView.findViewById(R.id.messageText)
        val timeText: TextView = itemView.findViewById(R.id.timeText)
    }
}
