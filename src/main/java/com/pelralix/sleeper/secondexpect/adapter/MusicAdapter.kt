/*
 * Lists playback chapters and marks the one whose position equals the player's musicCurrent by
 * showing its icon and using the accent color, while other rows use the dark text color. Each row
 * shows the title and a duration formatted by musicView.getTime with seconds, minutes and hours
 * units. App.appInstance.musicView must be set before any row binds, or the !! calls throw.
 */
package com.pelralix.sleeper.secondexpect.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.pelralix.sleeper.secondexpect.util.DataUtil
import com.pelralix.sleeper.zsqs.App
import com.pelralix.sleeper.zsqs.R
import com.pelralix.sleeper.zsqs.entity.ChapterEntity

import java.math.BigDecimal

class MusicAdapter : BaseQuickAdapter<ChapterEntity, MusicAdapter.Holder>(R.layout.second_item_play) {

    override fun convert(helper: Holder, item: ChapterEntity) {
        val position = helper.layoutPosition
        // Rows only change color when rebound, so a change to musicCurrent shows only after the
        // old and new rows are notified.
        if (position == App.appInstance.musicView!!.musicCurrent) {
            helper.ava.visibility = View.VISIBLE
            helper.name.setTextColor(App.appInstance.resources.getColor(com.ajguan.library.R.color.colorAccent))
            helper.des.setTextColor(App.appInstance.resources.getColor(com.ajguan.library.R.color.colorAccent))
        } else {
            helper.ava.visibility = View.GONE
            helper.name.setTextColor(App.appInstance.resources.getColor(R.color.textColorDark))
            helper.des.setTextColor(App.appInstance.resources.getColor(R.color.textColorDark))
        }
        helper.name.text = item.title
        var time = item.mine_detailTime
        if (time == null || time.equals("")) {
            // With no stored time, timeSize is read as seconds and scaled to milliseconds: if
            // DataUtil.number gives "90", time becomes "90000"; toInt drops any fraction.
            val seconds = BigDecimal(DataUtil.number(item.timeSize)).toInt()
            val milliseconds = BigDecimal(seconds.toString() + "").multiply(BigDecimal("1000")).toInt()
            time = milliseconds.toString()
            if (time == null || time.equals("")) {
                time = "0"
            }
        }
        helper.des.text =
                App.appInstance.musicView!!.getTime(BigDecimal(time).toInt(), true, arrayOf("秒", "分", "小时"))
    }

    class Holder(itemView: View) : BaseViewHolder(itemView) {
        val ava: ImageView = itemView.findViewById(R.id.play_icon)
        val name: TextView = itemView.findViewById(R.id.play_name)
        val des: TextView = itemView.findViewById(R.id.play_des)
    }
}
