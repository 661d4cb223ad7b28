/*
 * Binds a two-kind list of offline places for a RecyclerView: a header row holding an
 * auto-rotating banner and regular rows showing a place's cover, name, synopsis and address. The
 * init block maps type code 0 to the header layout and 1 to the row layout, and the library picks
 * a row's layout from the code its item reports. convert then chooses what to fill by the item's
 * runtime class, so an item's class and reported type must match its layout.
 */
package com.pelralix.sleeper.zsqs.adapter

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.pelralix.sleeper.mts.tools.banner.GlideImageLoader
import com.pelralix.sleeper.mts.tools.glide.GlideUtil
import com.pelralix.sleeper.zsqs.R
import com.pelralix.sleeper.zsqs.entity.OfflineEntity
import com.pelralix.sleeper.zsqs.entity.RotationChartEntity
import com.pelralix.sleeper.zsqs.mvp.activity.offline.OfflineDetailActivity
import com.pelralix.sleeper.zsqs.widget.AutoBanner

class OfflineAdapter : BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(ArrayList()) {

    /**
     * An item whose reported type is neither 0 nor 1 has no layout registered here.
     */
    init {
        addItemType(0, R.layout.item_offline_head)
        addItemType(1, R.layout.item_offline)
    }

    /**
     * Each view is looked up by id on every bind, and each step is null-safe, so a view missing
     * from the inflated layout is skipped instead of crashing.
     */
    override fun convert(helper: BaseViewHolder?, item: MultiItemEntity?) {

        if (item is OfflineEntity) {
            helper?.itemView?.findViewById<ImageView>(R.id.offlineCover)
                ?.let { GlideUtil.ImageLoad(mContext, item.cover, it) }
            helper?.itemView?.findViewById<TextView>(R.id.offlineTitle)?.text = item.name
            helper?.itemView?.findViewById<TextView>(R.id.offlineBrief)?.text = item.synopsis
            // The address is shown after a fixed label.
            helper?.itemView?.findViewById<TextView>(R.id.offlineAddress)?.text = "地址：${item.address}"

            // The listener is replaced on each bind and captures this item, so a recycled row
            // opens the detail screen for the place it currently shows.
            helper?.itemView?.setOnClickListener {
                mContext.startActivity(
                        Intent(mContext, OfflineDetailActivity::class.java).putExtra(
                                "id",
                                item.id
                        )
                )
            }
        } else if (item is RotationChartEntity) {
            // The banner is set up again on every bind: its loader, a 5000 ms delay between
            // slides, then the images, and start runs last, once the images are in place.
            val banner = helper?.itemView?.findViewById<AutoBanner>(R.id.offLineBanner)
            banner?.setImageLoader(GlideImageLoader())
            banner?.setDelayTime(5000)
            banner?.setImages(item.banners)
            banner?.start()
        }
    }

    class OfflineView(itemView: View) : BaseViewHolder(itemView) {
        val offlineCover = itemView.findViewById<ImageView>(R.id.offlineCover)
        val offlineTitle = itemView.findViewById<TextView>(R.id.offlineTitle)
        val offlineBrief = itemView.findViewById<TextView>(R.id.offlineBrief)
        val offlineAddress = itemView.findViewById<TextView>(R.id.offlineAddress)
    }
}
