/*
 * Binds CourseEntity rows into one of two layouts, type 21 or type 22. Both layouts get a title
 * and cover, and then a price, brief, counts, city or date depending on modularId. Each bind
 * installs a click listener that opens a course, web or offline detail screen, and it only
 * navigates while next is true. Items that are not CourseEntity are left unbound. modularId and
 * itemWidth are fixed at construction and steer both the text and the click target.
 */
package com.pelralix.sleeper.secondexpect.adapter

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.makeramen.roundedimageview.RoundedImageView
import com.pelralix.sleeper.mts.tools.glide.GlideUtil
import com.pelralix.sleeper.secondexpect.activity.WebActivity
import com.pelralix.sleeper.secondexpect.util.DataUtil
import com.pelralix.sleeper.secondexpect.zlibrary.ToolUtil
import com.pelralix.sleeper.zsqs.App
import com.pelralix.sleeper.zsqs.R
import com.pelralix.sleeper.zsqs.entity.CourseEntity
import com.pelralix.sleeper.zsqs.mvp.activity.course.CourseActivity
import com.pelralix.sleeper.zsqs.mvp.activity.offline.OfflineDetailActivity

/**
 *      根据传入类型添加Item布局
 */
class CourseAdapter(
        val modularId: Int,
        val itemWidth:Int) : BaseMultiItemQuickAdapter<MultiItemEntity, CourseAdapter.Holder>(ArrayList()) {

    /**
     * Maps type codes 21 and 22 to their layouts; the when in convert branches on the same two
     * codes, so a new type needs a layout here and a branch there.
     */
    init {
        this.addItemType(21, R.layout.second_item_course)
        this.addItemType(22, R.layout.second_item_course_two)
    }
    var activity: Activity? = null
    fun activity(activity: Activity?){
        this.activity = activity
    }

    /**
     * Gates click navigation. It is declared null here, but the second init block runs after this
     * initializer and sets it to true, so a new adapter navigates until setNext(false) is called.
     */
    var next:Boolean? = null
    fun setNext(b:Boolean){
        next=b
    }

    /**
     * Caches the three views both layouts share; views found in only one layout, such as
     * courseBrief and courseNum, are looked up in convert on each bind.
     */
    class Holder(itemView: View) : BaseViewHolder(itemView) {
        val courseCover: RoundedImageView = itemView.findViewById(R.id.courseCover)
        val courseTitle: TextView = itemView.findViewById(R.id.courseTitle)
        val coursePrice: TextView = itemView.findViewById(R.id.coursePrice)
    }


    init {
        next = true
    }

    override fun convert(helper: Holder, item: MultiItemEntity?) {
        if (item is CourseEntity) {
            helper.courseTitle.text = item.title ?: ""
            GlideUtil.ImageLoad(mContext,item.cover,helper.courseCover,true)
            when (item.itemType) {
                21 -> {

                    // Only modularId 2 shows a price on the type 21 card. Example: price and
                    // vipPrice both set build "￥<price> VIP￥<vip>", and the span from "VIP" to the
                    // end is passed to setColorType in red; with no price, s starts with " VIP"
                    // and indexOf gives 1.
                    if (modularId == 2) {
                        var s = ""
                        if (item.price != null && item.price != ""){
                            s = "￥" + DataUtil.number(item.price)
                        }
                        if (item.vipPrice != null && item.vipPrice != ""){
                            s += " VIP￥"+DataUtil.number(item.vipPrice)
                            helper.coursePrice.text = ToolUtil.setColorType(
                                    s,
                                    App.appInstance.resources.getColor(R.color.second_red),
                                    s.indexOf("VIP"),
                                    s.length)
                        }else{
                            // Without a VIP price the plain text is used, which is an empty string
                            // when price is missing too.
                            helper.coursePrice.text = s
                        }


                        helper.coursePrice.visibility = View.VISIBLE
                    } else {
                        helper.coursePrice.visibility = View.GONE
                    }

                    // Sets the card width on the view with id view; the cast throws unless that
                    // view carries RecyclerView.LayoutParams.
                    val view = helper.itemView.findViewById<View>(R.id.view)
                    val layoutParams = view.layoutParams as RecyclerView.LayoutParams
                    // A value of 0 means full width.
                    layoutParams.width = if (itemWidth != 0)
                        itemWidth
                    else
                        RecyclerView.LayoutParams.MATCH_PARENT
                    view.layoutParams = layoutParams
                }
                22 -> {
                    val courseBrief = helper.itemView.findViewById<TextView>(R.id.courseBrief)
                    val courseNum = helper.itemView.findViewById<TextView>(R.id.courseNum)
                    // Modules 1 and 3 fill only the brief; the count and price views are not
                    // written in that case.
                    when (modularId) {
                        1,3 -> {
                            courseBrief.text = DataUtil.str(item.introduction)
                        }
                        2 -> {
                            courseBrief.text = item.summary
                            // The learning line needs both counts; if either is null the text is
                            // cleared rather than showing half of it.
                            if (item.numberOfLearning != null && item.courseNumber != null){
                                courseNum.text = "${DataUtil.numbers(item.numberOfLearning)}次学习 | 共${DataUtil.number(item.courseNumber)}课"
                            }else{
                                courseNum.text = ""
                            }

                            var s = ""
                            if (item.price != null && item.price != ""){
                                s = "￥" + DataUtil.number(item.price)
                            }
                            // Same price and VIP highlight rule as the type 21 card.
                            if (item.vipPrice != null && item.vipPrice != ""){
                                s += " VIP￥"+DataUtil.number(item.vipPrice)
                                helper.coursePrice.text = ToolUtil.setColorType(
                                        s,
                                        App.appInstance.resources.getColor(R.color.second_red),
                                        s.indexOf("VIP"),
                                        s.length)
                            }else{
                                helper.coursePrice.text = s
                            }

                        }
                        4 -> {
                            var s = ""
                            if (item.price != null && item.price != ""){
                                s = "￥" + DataUtil.number(item.price)
                            }
                            // Here the whole string, from 0 to its length, is passed to
                            // setColorType; when price is missing s is empty and the range is 0 to
                            // 0.
                            helper.coursePrice.text = ToolUtil.setColorType(
                                    s,
                                    App.appInstance.resources.getColor(R.color.second_red),
                                    0,
                                    s.length)
                            courseBrief.text = DataUtil.str(item.city)
                            // The timestamp is passed with a full date-time input pattern and a
                            // month-day output pattern; a null or empty time clears the text.
                            if (item.time != null && item.time != ""){
                                courseNum.text = DataUtil.formatToString(item.time,"yyyy-MM-dd HH:mm:ss","MM月dd日")
                            }else{
                                courseNum.text = ""
                            }
                        }
                    }
                }
            }

            // next is read when the tap happens, so setNext after binding still takes effect.
            helper.itemView.setOnClickListener {
                if (next!!){
                    // Any module but 4 opens CourseActivity with id, modularId and cover. Module 4
                    // with a fixed itemWidth opens WebActivity with the title, or "课程介绍" if it is
                    // blank, and the content. Module 4 with itemWidth 0 opens
                    // OfflineDetailActivity.
                    if (modularId != 4){
                        mContext.startActivity(
                                Intent(mContext, CourseActivity::class.java)
                                        .putExtra("id", item.id)
                                        .putExtra("modularId", modularId)
                                        .putExtra("cover",item.cover))
                    } else if (itemWidth !=0) {
                        mContext.startActivity(
                                Intent(mContext, WebActivity::class.java)
                                        .putExtra("title",if (item.title != null && item.title != "") item.title else "课程介绍")
                                        .putExtra("content",item.content))
                    } else {
                        mContext.startActivity(
                                Intent(mContext, OfflineDetailActivity::class.java)
                                        .putExtra("id", item.id)
                                        .putExtra("modularId",modularId))
                    }
                }
            }
        }
    }
}
