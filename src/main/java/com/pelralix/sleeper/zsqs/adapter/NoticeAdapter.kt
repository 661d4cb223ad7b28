/*
 * Lists notices as rows, each showing the full creation time and the content text.
 */
package com.pelralix.sleeper.zsqs.adapter

import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.pelralix.sleeper.zsqs.R
import com.pelralix.sleeper.zsqs.entity.NoticeEntity

class NoticeAdapter : BaseQuickAdapter<NoticeEntity, NoticeAdapter.NoticeView>(R.layout.item_notice) {
    /**
     * Holder and item are both nullable: a null holder skips binding, and a null item sets both
     * texts to null, which a TextView shows as empty.
     */
    override fun convert(helper: NoticeView?, item: NoticeEntity?) {
        helper?.noticeTime?.text = item?.createdTime
        helper?.noticeTitle?.text = item?.content
    }

    class NoticeView(itemView: View) : BaseViewHolder(itemView) {
        val noticeTime = itemView.findViewById<TextView>(R.id.noticeTime)
        val noticeTitle = itemView.findViewById<TextView>(R.id.noticeTitle)
    }
}
