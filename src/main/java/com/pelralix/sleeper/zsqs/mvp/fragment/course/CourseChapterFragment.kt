/*
 * Shows a course's chapters in chapterRecyclerView by one of two paths chosen by the host intent's
 * modularId. When modularId is not 2, it binds chapterAdapter and asks CourseChapterPresenter to
 * load chapters for the courseId from the arguments; the result comes back through
 * initChapterSuccess. When modularId is 2, the host calls setCourseChapter instead, which binds a
 * second adapter, labels each chapter through chapterBtnSet and collects the playable ones into
 * list for the music player. initView must run before initDate, because initDate reads the
 * modularId that initView stores.
 */
package com.pelralix.sleeper.zsqs.mvp.fragment.course

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.pelralix.sleeper.mts.base.BaseFragment
import com.pelralix.sleeper.mts.utils.SharePreferencesUtil
import com.pelralix.sleeper.secondexpect.activity.CourseListenerActivity
import com.pelralix.sleeper.secondexpect.adapter.ChapterAdapter
import com.pelralix.sleeper.secondexpect.util.DataUtil
import com.pelralix.sleeper.zsqs.App
import com.pelralix.sleeper.zsqs.R
import com.pelralix.sleeper.zsqs.entity.ChapterEntity
import com.pelralix.sleeper.zsqs.entity.ChapterListEntity
import com.pelralix.sleeper.zsqs.entity.CourseEntity
import com.pelralix.sleeper.zsqs.mvp.activity.course.ChapterActivity
import com.pelralix.sleeper.zsqs.mvp.iview.ICourseChapterView
import com.pelralix.sleeper.zsqs.mvp.presenter.CourseChapterPresenter
import com.pelralix.sleeper.zsqs.mvp.presenter.CoursePresenter

import kotlinx.android.synthetic.main.fragment_course_chapter.*

import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Date

private const val ARG_PARAM1 = "param1"

class CourseChapterFragment() : BaseFragment(),ICourseChapterView, BaseQuickAdapter.OnItemChildClickListener {
    private var courseId: String = ""
    /**
     * Adapter for the presenter path; it has a different class from chapterTwoAdapter even though
     * both are named ChapterAdapter.
     */
    private val chapterAdapter by lazy { com.pelralix.sleeper.zsqs.adapter.ChapterAdapter() }
    private val courseChapterPresenter by lazy { CourseChapterPresenter(this,this) }
    /**
     * Chapters whose label does not start with "未", filled by setCourseChapter and handed to the
     * music view when a chapter is played.
     */
    var list = mutableListOf<ChapterEntity>()
    var modularId = 0
    private var chapterTwoAdapter : ChapterAdapter? = null

    override fun initView() {
        // The !! throws if the fragment has no activity or intent; a missing extra gives 0.
        modularId = activity?.intent?.getIntExtra("modularId", 0)!!
        chapterRecyclerView.layoutManager = LinearLayoutManager(mActivity)
        chapterAdapter.setOnItemChildClickListener(this)
        // With modularId 2 the RecyclerView is left free for chapterTwoAdapter, which
        // setCourseChapter binds.
        if (modularId != 2){
            chapterAdapter.bindToRecyclerView(chapterRecyclerView)
        }
    }

    override fun initBundleData(savedInstanceState: Bundle?) {
        arguments?.let {
            // The key matches the one newInstance writes.
            courseId = it.getString(ARG_PARAM1)
        }
    }

    override fun initDate() {
        if (modularId != 2){
            courseChapterPresenter.initChapter(courseId)
        }
    }

    override fun initChapterSuccess(result: ChapterListEntity) {
        // Passes sort and time to the adapter before the data so that the rows can use them.
        chapterAdapter.setTime(result.sort,result.time)
        chapterAdapter.setNewData(result.list)
    }

    //章节adapter
    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        // Only chapterAdapter registers this listener, so position indexes its data; the chapter
        // id is sent as both id and chapterId.
        var entity = chapterAdapter.data[position]
        showToast(entity.toString())
        goActivity(ChapterActivity::class.java, mapOf(Pair("id",entity.id),Pair("chapterId" ,entity.id),Pair("title" ,entity.title?:""),Pair("type",1)))
    }

    fun setCourse(course: CourseEntity){
        chapterAdapter.setSpellCourse(course)
    }

    @SuppressLint("SetTextI18n")
    //绑定课程章节列表，并筛选出已可收听的章节
    fun setCourseChapter(course: CourseEntity,presenter: CoursePresenter) {
        chapterTwoAdapter = activity?.let {
            ChapterAdapter(course,presenter,it,object : ChapterAdapter.MusicListener{
                override fun listener(layoutPosition: Int) {
                    // Reloads the player list from index 0 unless the user's mine_course is this
                    // course and the player already holds the same number of tracks as list.
                    if (SharePreferencesUtil.getUser() == null || SharePreferencesUtil.getUser()!!.mine_course == null || !(course.id== SharePreferencesUtil.getUser()!!.mine_course!!.id && list.size == App.appInstance.musicView!!.musicUrlList.size)){
                        App.appInstance.musicView!!.musicData(list,0)
                    }
                    if(App.appInstance.musicView!!.musicUrlList.isEmpty()){
                        DataUtil.toast(activity,"暂无课程")
                    }else{
                        // Opens the listener screen at the tapped row, passed as "current".
                        it.startActivity(Intent(it,CourseListenerActivity::class.java)
                                .putExtra("second_course",course)
                                .putExtra("title",course.title)
                                .putExtra("current",layoutPosition))
                    }
                }

            })
        }
        chapterTwoAdapter!!.bindToRecyclerView(chapterRecyclerView)
        // Reset on every call so that repeated calls do not pile up chapters.
        list = mutableListOf<ChapterEntity>()
        if (course.chapters!=null&&!course.chapters.isEmpty()) {
            for (i in 0..course.chapters.size-1){
                // Writes the label onto the chapter entity itself, which the adapter then shows.
                course.chapters[i].mine_chapterdes = chapterBtnSet(course.chapters[i].time, course.chapters[i].timeSize,course.chapters[i].sort,course)
                if (!DataUtil.str(course.chapters[i].mine_chapterdes).startsWith("未")){
                    list.add(course.chapters[i])
                }
            }
            // The adapter gets every chapter, locked ones included, while list keeps only the
            // playable ones.
            chapterTwoAdapter!!.setNewData(course.chapters)
        }
    }
    //    章节按钮文案：时长、进度或未购买/未解锁
    @SuppressLint("SetTextI18n")
    private fun chapterBtnSet(time: String, times: String, sort: Int, course: CourseEntity): String {
        // time is a played amount compared against times × 1000, where times is a total length.
        val timeNum = DataUtil.number(time).toInt()
        val timesNum = DataUtil.number(times)
        val time_all = BigDecimal(timesNum).toInt()
        val time_all_time = (time_all * 1000)
        // Divides with scale 2 and rounding mode 1 (ROUND_DOWN), then multiplies by 100. For
        // example, 90000 over 300 × 1000 gives 0.30, which is 30%, while 299999 gives 0.99, so 100
        // is reached only on full playback.
        val progress = if (time_all_time != 0 && timeNum != 0) {
            (BigDecimal(timeNum.toString()).divide(BigDecimal(time_all_time.toString()), 2, 1) * BigDecimal("100")).toInt()
        } else {
            0
        }

        var btnSet = if (course.buy) {
            DataUtil.getTime(time_all_time)
        } else {//未购买
            "未购买"
        }
        if (course.buy) {
            // A sort value of 8 or more characters skips the daily unlock rules entirely.
            if (course.sort.length >= 8) {
                btnSet += if (progress == 0) {
                    ""
                } else if (progress == 100) {
                    " 已学完"
                } else {
                    "进度" + progress + "%"
                }
                return btnSet
            }
            // Compares only the calendar day of now and of course.time, a millisecond timestamp.
            // On the same day, chapters up to course.sort are open; on any other day, one more
            // chapter is open.
            if (SimpleDateFormat("yyyy-MM-dd").format(Date()) == SimpleDateFormat("yyyy-MM-dd").format(Date(course.time.toLong()))){//课程时间为当天：解锁到 course.sort
                if (sort <= course.sort.toInt()){
                    btnSet += if (progress == 0) {
                        ""
                    } else if (progress == 100 ) {
                        " 已学完"
                    } else {
                        "进度" + progress + "%"
                    }
                }else{
                    // Replaces the whole label, duration prefix included.
                    btnSet = "未解锁"
                }
            } else {//否则多解锁一课
                if (sort <= course.sort.toInt()+1) {
                    btnSet += if (progress == 0) {
                        ""
                    } else if (progress == 100) {
                        " 已学完"
                    } else {
                        "进度" + progress + "%"
                    }
                } else {//未解锁
                    btnSet = "未解锁"
                }
            }
        }
        return btnSet
    }
    companion object {
        @JvmStatic
        fun newInstance(courseId: String) =
                CourseChapterFragment().apply {
                    // The courseId is read back in initBundleData.
                    arguments = Bundle().apply {
                        putString(ARG_PARAM1, courseId)
                    }
                }
    }

    override fun initLayout(): Int {
        return R.layout.fragment_course_chapter
    }
}
