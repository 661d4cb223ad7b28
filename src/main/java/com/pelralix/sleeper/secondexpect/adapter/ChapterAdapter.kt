/*
 * Lists the audio chapters of one course, colors each chapter's status text and decides on a tap
 * whether the chapter may be played. An unbought chapter sends the user to the purchase screen, a
 * locked one shows a come-back-tomorrow toast, and any other is passed to the MusicListener with
 * its position. The course and host Activity come in through the constructor. The purchase screen
 * is started for a result on that Activity with request code 1.
 */
package com.pelralix.sleeper.secondexpect.adapter

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.pelralix.sleeper.secondexpect.activity.DakaxiuBuyActivity
import com.pelralix.sleeper.secondexpect.util.DataUtil
import com.pelralix.sleeper.secondexpect.zlibrary.ToolUtil
import com.pelralix.sleeper.zsqs.App
import com.pelralix.sleeper.zsqs.R
import com.pelralix.sleeper.zsqs.entity.ChapterEntity
import com.pelralix.sleeper.zsqs.entity.CourseEntity
import com.pelralix.sleeper.zsqs.mvp.presenter.CoursePresenter

/**
 * 音频列表
 */
class ChapterAdapter(val course: CourseEntity, presenter: CoursePresenter, val activity: Activity, val listener: MusicListener)
    : BaseQuickAdapter<ChapterEntity, ChapterAdapter.Holder>(R.layout.second_item_chapter) {

    override fun convert(helper: Holder, item: ChapterEntity) {
        helper.chapterName.text = item.title
        //添加简介
        helper.chapterDes.text = item.introduction
        // This status text sets the color here and, through the shown text, also decides what a
        // tap does.
        val status = item.mine_chapterdes


        // A status of exactly "未解锁" or "未购买" is colored red over its whole length.
        if (status.equals("未解锁") || status.equals("未购买")) {
            helper.chapterTime.text = ToolUtil.setColorType(status, App.appInstance.resources.getColor(R.color.second_red), 0, status.length)
        } else if (status.contains("已学完")) {
            helper.chapterTime.text = ToolUtil.setColorType(status, App.appInstance.resources.getColor(com.ajguan.library.R.color.colorAccent), status.length - 3, status.length)
        } else {
            helper.chapterTime.text = status
        }
        //条目点击事件

        helper.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                // The check reads the text set in convert, so it follows the status of the chapter
                // bound when the tap happens.
                if ((helper.chapterTime.text.toString()).contains("未购买")) {
                    DataUtil.toast(activity, "课程需要先购买")
                    // The host Activity's own "cover" extra is forwarded along with the course,
                    // and its onActivityResult receives request code 1.
                    activity.startActivityForResult(Intent(activity, DakaxiuBuyActivity::class.java)
                            .putExtra("course", course)
                            .putExtra("cover", activity.intent.getStringExtra("cover")), 1)
                }

                if ((helper.chapterTime.text.toString()).contains("未解锁")) {
                    DataUtil.toast(activity, "为了保证学习质量，请您明天再来听")
                    return
                }

                // After launching the purchase screen, an unbought chapter passes the locked check
                // and stops here, so neither locked nor unbought chapters reach the listener.
                if ((helper.chapterTime.text.toString()).contains("未解锁") || (helper.chapterTime.text.toString()).contains("未购买"))
                    return

                // Only chapters that are neither locked nor unbought report their layoutPosition.
                listener.listener(helper.layoutPosition)

            }
        })

    }

    /**
     * Callback the host implements to receive the layout position of a tapped, playable chapter.
     */
    interface MusicListener {
        fun listener(layoutPosition: Int)
    }

    class Holder(itemView: View) : BaseViewHolder(itemView) {
        val chapterDes: TextView = itemView.findViewById<TextView>(R.id.chapterDes)
        val chapterName: TextView = itemView.findViewById<TextView>(R.id.chapterName)
        val chapterTime: TextView = itemView.findViewById<TextView>(R.id.chapterTime)
    }
}
