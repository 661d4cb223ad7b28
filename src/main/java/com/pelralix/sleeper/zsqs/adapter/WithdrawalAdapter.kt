/*
 * Fills one withdrawal row per WithdrawalEntity, showing its idCard, money and creation time as
 * given. It turns the stated code into a status label. Every field is null-safe, so a null item
 * leaves the first three texts empty.
 */
package com.pelralix.sleeper.zsqs.adapter

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.pelralix.sleeper.zsqs.R
import com.pelralix.sleeper.zsqs.entity.WithdrawalEntity

class WithdrawalAdapter :
    BaseQuickAdapter<WithdrawalEntity, WithdrawalAdapter.WithdrawalView>(R.layout.item_withdrawal) {

    override fun convert(helper: WithdrawalView?, item: WithdrawalEntity?) {
        // The name field shows the idCard value.
        helper?.tvName?.text = item?.idCard
        helper?.tvMoney?.text = item?.money
        helper?.tvTime?.text = item?.createdTime
        // "0" shows the pending label and "1" the approved one; any other value, null included,
        // shows rejected.
        helper?.tvStated?.text =
            "状态:${if (item?.stated == "0") "申请中" else if (item?.stated == "1") "通过" else "拒绝"}"
    }

    class WithdrawalView(itemView: View) : BaseViewHolder(itemView) {
        val tvName: TextView = itemView.findViewById(R.id.tvName)
        val tvMoney: TextView = itemView.findViewById(R.id.tvMoney)
        val tvTime: TextView = itemView.findViewById(R.id.tvTime)
        val tvStated: TextView = itemView.findViewById(R.id.tvStated)
    }
}
