/*
 * Shows lecturers in the shared item_list layout, whose view ids carry notice names. The cover
 * gets the head image, the title gets the name, the brief gets the introduction and the time gets
 * the creation day.
 */
package com.pelralix.sleeper.zsqs.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.pelralix.sleeper.mts.tools.glide.GlideUtil
import com.pelralix.sleeper.zsqs.R
import com.pelralix.sleeper.zsqs.entity.LecturerEntity

class LecturerAdapter : BaseQuickAdapter<LecturerEntity, LecturerAdapter.LecturerView>(R.layout.item_list) {
    override fun convert(helper: LecturerView, item: LecturerEntity) {
        GlideUtil.ImageLoad(mContext, item.headImg, helper.noticeCover)
        helper.noticeTitle.text = item.name
        helper.noticeBrief.text = item.introduction
        // Takes the text before the first space, so a value without a space shows whole; item is
        // declared non-null, so no null checks are made.
        helper.noticeTime.text = item.createdTime.split(" ")[0]
    }

    class LecturerView(itemView: View) : BaseViewHolder(itemView) {
        val noticeCover = itemView.findViewById<ImageView>(R.id.noticeCover)
        val noticeTime = itemView.findViewById<TextView>(R.id.noticeTime)
        val noticeBrief = itemView.findViewById<TextView>(R.id.noticeBrief)
        val noticeTitle = itemView.findViewById<TextView>(R.id.noticeTitle)
    }
}
