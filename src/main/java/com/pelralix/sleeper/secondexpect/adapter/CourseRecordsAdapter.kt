/*
 * Lists records for modularId 2, 4 or 5. Each row has an optional header, a price or total line
 * and a nested RecyclerView that shows the record's course. Every bind builds a fresh
 * CourseAdapter for that nested list with navigation turned off. It forces the course's item type
 * to 22 and adds that single course. In modules 4 and 5, tapping a row opens
 * CourseRecordsDetailActivity with the record.
 */
package com.pelralix.sleeper.secondexpect.adapter

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.pelralix.sleeper.secondexpect.activity.CourseRecordsDetailActivity
import com.pelralix.sleeper.secondexpect.entity.RecordsEntity
import com.pelralix.sleeper.secondexpect.util.DataUtil
import com.pelralix.sleeper.zsqs.R
import com.pelralix.sleeper.zsqs.entity.CourseEntity

/**
 *      购买记录adapter
 */
class CourseRecordsAdapter(val modularId: Int, val activity: Activity) : BaseQuickAdapter<RecordsEntity, CourseRecordsAdapter.Holder>(R.layout.second_item_records) {

    class Holder(itemView: View) : BaseViewHolder(itemView) {

        val head: View = itemView.findViewById(R.id.head)
        val time: TextView = itemView.findViewById(R.id.time)
        val number: TextView = itemView.findViewById(R.id.number)
        val price: TextView = itemView.findViewById(R.id.price)
        val btn: TextView = itemView.findViewById(R.id.btn)
        val rv: RecyclerView = itemView.findViewById(R.id.rv)
        val categoryname: TextView = itemView.findViewById(R.id.categoryname)

    }

    override fun convert(helper: Holder, item: RecordsEntity) {
        // Module 5 has no header; module 4 shows only the signup time with an empty order line,
        // and other modules show pay time and order code.
        helper.head.visibility = if (modularId == 5) View.GONE else View.VISIBLE
        helper.categoryname.visibility = View.GONE
        if (modularId != 5){
            helper.head.visibility = View.VISIBLE
            helper.time.text = if (modularId==4) "报名时间："+item.created else "购买时间："+item.payTime
            helper.number.text = if (modularId==4) "" else "订单编号："+item.payCOde
        }

        when (modularId){
            2 -> {
                helper.btn.visibility = View.GONE
                helper.price.text = "总价：${DataUtil.number(item.payPrice)}元"
            }
            4 -> {
                helper.btn.visibility = View.VISIBLE
                helper.price.text = ""
                // The record is read by layoutPosition when the tap happens, not taken from the
                // bound item.
                helper.itemView.setOnClickListener {
                    activity.startActivity(
                            Intent(activity,CourseRecordsDetailActivity::class.java)
                           .putExtra("modularId",modularId)
                           .putExtra("bean", data[helper.layoutPosition]))
                }
            }
            5 -> {
                helper.btn.visibility = View.GONE
                helper.price.text = "总收益："+DataUtil.number(item.totalRevenue)
                helper.itemView.setOnClickListener {
                    activity.startActivity(
                            Intent(activity,CourseRecordsDetailActivity::class.java)
                                    .putExtra("modularId",modularId)
                                    .putExtra("bean", data[helper.layoutPosition]))
                }
            }
        }

        // A new layout manager and adapter are created on every bind, replacing whatever the
        // recycled row held before.
        helper.rv.layoutManager = LinearLayoutManager(activity)
        // Earnings records (5) are shown with the offline course layout (4)
        val adapter = CourseAdapter(if (modularId == 5) 4 else modularId,0)
        // Turns off the nested cards' own navigation; itemWidth 0 above leaves no fixed card
        // width.
        adapter.setNext(false)
        adapter.bindToRecyclerView(helper.rv)

        if (modularId == 4){
            // An enrollment record may lack an offline course, so a placeholder with id 0 and
            // mostly empty fields is stored back into the record. The write goes through
            // data[layoutPosition], which must be the same record as item, because the addData
            // below reads item.offlineCourse.
            if (data[helper.layoutPosition].offlineCourse == null){
                data[helper.layoutPosition].offlineCourse = CourseEntity(0, null, "", "", null, null, null, null, null, null, null,
                        null, null, null, null, null, null, null, null, null, null, "", "", "", 0, "", "", "", "", "",
                        "", "", "", "", "", "", "", "", "", "", "", "", null, true, "", "", null, null, 0, "", "",
                        false, "", "")
            }
            data[helper.layoutPosition].offlineCourse.itemtype = 22
            // CourseAdapter's module 4 card formats the course's time, so the created value is
            // copied into it.
            data[helper.layoutPosition].offlineCourse.time = data[helper.layoutPosition].offlineCourse.created
            adapter.addData(item.offlineCourse)
        }else{
            data[helper.layoutPosition].course.itemtype = 22
            // A module 2 record whose course id is 0 is shown as a category purchase: the nested
            // list is hidden and the record's title is shown instead.
            if (modularId == 2 && item.course.id == 0){
                helper.rv.visibility = View.GONE
                helper.categoryname.visibility = View.VISIBLE
                helper.categoryname.text = "购买模块："+item.title
            }else{
                helper.rv.visibility = View.VISIBLE
                adapter.addData(item.course)
            }
        }
    }
}
