/*
 * Binds the list of stop-playback timer choices and ticks the one that matches the music player's
 * current closeTime. The first row stands for closeTime "1" and the last row for "0". Every row
 * between them is matched by its minute text, and a ticked middle row also shows the remaining
 * time.
 */
package com.pelralix.sleeper.secondexpect.adapter

import android.view.View
import android.widget.CheckBox
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.pelralix.sleeper.zsqs.App
import com.pelralix.sleeper.zsqs.R

/**
 * 定时停止播放音乐
 */
class AlarmAdapter : BaseQuickAdapter<String, AlarmAdapter.Holder>(R.layout.second_item_alarmtime) {
    override fun convert(helper: Holder, item: String) {
        helper.tv.text = item
        // Cleared on every bind because holders are reused; only a ticked middle row fills it
        // again.
        helper.time.text = ""

        // If musicView is null this becomes the text "null", which matches no row, so nothing is
        // ticked.
        val currentTime: String = App.appInstance.musicView?.closeTime.toString() + ""

        if (helper.layoutPosition == 0) {
            helper.cb.isChecked = (currentTime == "1")
        } else if (helper.layoutPosition == data.size - 1) {
            helper.cb.isChecked = (currentTime == "0")
        } else if (helper.layoutPosition != 0 && helper.layoutPosition != data.size - 1) {
            // A closeTime of 30 ticks the row whose text starts with "30分钟"; the text "3分钟" does
            // not match "30分钟".
            helper.cb.isChecked = (item.startsWith(currentTime + "分钟"))

            if (helper.cb.isChecked)
                // The remaining time is closeTimecurrents minus closeTimecurrent, formatted by
                // getTime with ":" separators.
                helper.time.text = "剩余：" + App.appInstance.musicView!!.getTime((
                        App.appInstance.musicView!!.closeTimecurrents - App.appInstance.musicView!!.closeTimecurrent), true, arrayOf("", ":", ":"))
        }


    }

    class Holder(itemView: View) : BaseViewHolder(itemView) {
        val tv: TextView = itemView.findViewById<TextView>(R.id.tv)
        val cb: CheckBox = itemView.findViewById<CheckBox>(R.id.cb)
        val time: TextView = itemView.findViewById<TextView>(R.id.time)
    }
}
