/*
 * Binds chapter entities into list rows that show the title, the date part of the creation time
 * and a paid or free label, and opens ChapterActivity when a row is tapped. Before opening, a
 * click check compares the chapter's sort with the adapter's unlocked sort, which setTime stores
 * and may raise by one. setTime and setSpellCourse should run before rows are tapped, because the
 * click handler reads sort and course only when the tap happens.
 */
package com.pelralix.sleeper.zsqs.adapter

import android.content.Intent
import android.view.View
import android.widget.TextView
import android.widget.Toast
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.pelralix.sleeper.mts.tools.logger.MLogger
import com.pelralix.sleeper.zsqs.R
import com.pelralix.sleeper.zsqs.entity.ChapterEntity
import com.pelralix.sleeper.zsqs.entity.CourseEntity
import com.pelralix.sleeper.zsqs.mvp.activity.course.ChapterActivity
import java.io.Serializable
import java.util.Calendar
import java.util.Date

class ChapterAdapter : BaseQuickAdapter<ChapterEntity, ChapterAdapter.ChapterView>(R.layout.item_chapter) {
    var course:CourseEntity? = null
    /**
     * Highest sort a gated paid chapter may have and still open; set and possibly incremented by
     * setTime.
     */
    var sort=0
    /**
     * Epoch milliseconds, since it is wrapped directly in Date.
     */
    var time=0L
    /**
     * Stores the unlocked sort. If a calendar day or more separates time from now, one more
     * chapter is unlocked.
     */
    fun setTime(sort: Int, time: Long) {
        this.sort=sort
        this.time=time
        // Counts calendar days in the default time zone, not 24-hour spans: 23:00 yesterday to
        // 00:30 today gives 1, so sort 3 becomes 4.
        if (differentDays(Date(this.time),Date())>=1){
            this.sort++
        }
    }
    /**
     * Across years, adds every full year length from year1 up to year2, then adjusts by the
     * day-of-year difference. From the last day of a non-leap year (yday 365) to the next year's
     * first day (yday 1) this gives 365 + (1 − 365) = 1.
     */
    private fun differentDays(date1: Date, date2: Date): Int {
        val cal1 = Calendar.getInstance()
        cal1.time = date1
        val cal2 = Calendar.getInstance()
        cal2.time = date2
        val yday1 = cal1.get(Calendar.DAY_OF_YEAR)
        val yday2 = cal2.get(Calendar.DAY_OF_YEAR)
        val year1 = cal1.get(Calendar.YEAR)
        val year2 = cal2.get(Calendar.YEAR)
        return if (year1 != year2) { //不同一年
            var timeDistance = 0
            var i = year1
            while (i < year2) {
                // Gregorian rule: years divisible by 400 or by 4 but not 100 count 366 days, so
                // 1900 counts 365.
                timeDistance += if (i % 4 == 0 && i % 100 != 0 || i % 400 == 0) { //闰年
                    366
                } else { //不是闰年
                    365
                }
                i++
            }
            timeDistance + (yday2 - yday1)
        } else { //同一年
            yday2 - yday1
        }
    }

    override fun convert(helper: ChapterView, item: ChapterEntity?) {
        helper.chapterTitleText.text=item?.title
        // Keeps only the text before the first space, the date part of a "date time" string.
        helper.chapterMessageText.text="上传时间："+item?.createdTime?.split(" ")?.get(0)
        // Any value other than exactly "1", null included, gets the paid label.
        if ("1" != item?.isFree) {
            helper.chapterText.text="收费版"
        } else {
            helper.chapterText.text="免费版"
        }
      helper.itemView.setOnClickListener(object : View.OnClickListener {
          override fun onClick(v: View?) {
              MLogger.e(sort.toString())
              // Blocks only when every condition holds: module "1", not free, not the first row,
              // and sort above the unlocked one. With sort 3, a paid chapter of sort 4 in a later
              // row shows the toast, while free chapters and the first row always open.
              if (item?.modId=="1"&&"1"!=item.isFree&&data.indexOf(item)>0&&item.sort>sort){
                  Toast.makeText(mContext,"为了保证学习质量，请您明天再来听",Toast.LENGTH_LONG).show()
                  return
              }
              // The course is whatever setSpellCourse last stored, or null if it was never called.
              mContext.startActivity(Intent(mContext, ChapterActivity::class.java)
                      .putExtra("second_course",course)
                      .putExtra("chapterId",item?.id as Serializable?)
                      .putExtra("title",item?.title)
                      .putExtra("type", 1))
          }
      })
    }

    fun setSpellCourse(course: CourseEntity) {
      this.course=course
    }

    class ChapterView(itemView: View) : BaseViewHolder(itemView){
        val chapterTitleText=itemView.findViewById<TextView>(R.id.chapterTitleText)
        val chapterMessageText=itemView.findViewById<TextView>(R.id.chapterMessageText)
        val chapterText=itemView.findViewById<TextView>(R.id.chapterText)
    }
}
