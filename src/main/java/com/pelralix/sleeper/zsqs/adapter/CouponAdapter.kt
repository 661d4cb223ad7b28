/*
 * Binds coupon entities into rows showing the amount in yuan, the name and the validity range,
 * with each end of the range cut to its date part.
 */
package com.pelralix.sleeper.zsqs.adapter

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.pelralix.sleeper.zsqs.R
import com.pelralix.sleeper.zsqs.entity.CouponEntity

class CouponAdapter : BaseQuickAdapter<CouponEntity, CouponAdapter.CouponView>(R.layout.item_coupon) {
    override fun convert(helper: CouponView, item: CouponEntity) {
        // The amount is stored in hundredths; 1550 / 100.0 is the Double 15.5, displayed as
        // "￥15.5".
        helper.tvMoney.text = "￥" + item.money / 100.0
        helper.tvName.text = item.name
        // Puts the start date and end date on two lines, each cut at its first space.
        helper.tvTime.text = item.startTime.split(" ").get(0) + "至\n" + item.endTime
                .split(" ")
                .get(0)
    }

    class CouponView(itemView: View) : BaseViewHolder(itemView) {
        val tvMoney = itemView.findViewById<TextView>(R.id.tvMoney)
        val tvName = itemView.findViewById<TextView>(R.id.tvName)
        val tvTime = itemView.findViewById<TextView>(R.id.tvTime)
    }
}
