/*
 * Binds UserEntity items to a row showing an avatar loaded through GlideUtil and the user's name,
 * logging each item as it binds.
 */
package com.pelralix.sleeper.zsqs.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.pelralix.sleeper.mts.tools.glide.GlideUtil
import com.pelralix.sleeper.mts.tools.logger.MLogger
import com.pelralix.sleeper.zsqs.R
import com.pelralix.sleeper.zsqs.entity.UserEntity

class ItemUserAdapter : BaseQuickAdapter<UserEntity, ItemUserAdapter.UserView>(R.layout.item_user) {
    override fun convert(helper: UserView, item: UserEntity?) {
        // Logs at error level on every bind, including when the item is null.
        MLogger.e(item.toString())

        // A missing item or head falls back to an empty string, because url is declared non-null.
        val url: String = item?.head ?: ""
        GlideUtil.ImageLoad(mContext, url, helper.headImg)
        helper.tvName.text = item?.name
    }

    class UserView(itemView: View) : BaseViewHolder(itemView) {
        val tvName: TextView = itemView.findViewById(R.id.tvName)
        val headImg: ImageView = itemView.findViewById(R.id.headImg)
    }
}
