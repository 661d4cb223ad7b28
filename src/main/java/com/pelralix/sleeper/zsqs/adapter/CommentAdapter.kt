/*
 * Binds comment entities into rows, loading the avatar URL into the head image through GlideUtil
 * and showing the nickname, the content and the date part of the creation time.
 */
package com.pelralix.sleeper.zsqs.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.pelralix.sleeper.mts.tools.glide.GlideUtil
import com.pelralix.sleeper.zsqs.R
import com.pelralix.sleeper.zsqs.entity.CommentEntity

class CommentAdapter : BaseQuickAdapter<CommentEntity, CommentAdapter.CommentView>(R.layout.item_comment) {
    override fun convert(helper: CommentView, item: CommentEntity) {
        val headUrl = item.headUrl
        GlideUtil.ImageLoad(mContext, headUrl, helper.ivHead)
        helper.tvNickName.text = item.nickName
        // A null createdTime becomes an empty string, so split returns one empty element and
        // get(0) shows a blank instead of throwing.
        helper.tvTime.text = (item.createdTime ?: "").split(" ")
                .get(0)
        helper.tvComment.text = item.content
    }

    /**
     * Looks up the four row views once per holder so that each bind reuses them.
     */
    class CommentView(itemView: View) : BaseViewHolder(itemView) {
        val ivHead = itemView.findViewById<ImageView>(R.id.ivHead)
        val tvNickName = itemView.findViewById<TextView>(R.id.tvNickName)
        val tvTime = itemView.findViewById<TextView>(R.id.tvTime)
        val tvComment = itemView.findViewById<TextView>(R.id.tvComment)
    }
}
