/*
 * Shows a list of image strings, each loaded with Glide, with a delete button on every entry.
 * Pressing delete removes that string from the adapter's data and hands the list back through
 * setNewData, so the whole list redraws.
 */
package com.pelralix.sleeper.zsqs.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.pelralix.sleeper.mts.tools.glide.GlideUtil
import com.pelralix.sleeper.zsqs.R

class UpImageAdapter(mContext: Context) :
        BaseQuickAdapter<String, UpImageAdapter.UpImageView>(R.layout.item_up_image) {

    override fun convert(helper: UpImageView, item: String) {
        // remove drops the first entry equal to this string, so with duplicate strings the
        // earliest copy goes, not necessarily the tapped row.
        helper.ivDelete.setOnClickListener { data.remove(item);setNewData(data) }
        GlideUtil.ImageLoad(mContext, item, helper.ivImg)
    }

    class UpImageView(itemView: View) : BaseViewHolder(itemView) {
        val ivImg = itemView.findViewById<ImageView>(R.id.ivImg)
        val ivDelete = itemView.findViewById<ImageView>(R.id.ivDelete)
    }
}
