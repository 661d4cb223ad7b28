/*
 * Renders a course module's home list as two kinds of row. The head row is built from a TopEntity
 * and holds a banner, a category grid, an optional image, a course-type list and a row for
 * resuming the last chapter. Course rows come from BottomEntity and hold only a course-type list.
 * On every bind, each row fills its nested RecyclerView with a freshly created adapter. modularId
 * is handed to every CourseTypeAdapter and also picks the preference key for the last chapter. The
 * host activity must be set through activity() before binding, because the category grid and the
 * image's click toast use it.
 */
package com.pelralix.sleeper.zsqs.adapter

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.pelralix.sleeper.mts.tools.banner.GlideImageLoader
import com.pelralix.sleeper.mts.utils.SharePreferencesUtil
import com.pelralix.sleeper.secondexpect.adapter.CategoryAdapter
import com.pelralix.sleeper.secondexpect.adapter.CourseTypeAdapter
import com.pelralix.sleeper.secondexpect.entity.BottomEntity
import com.pelralix.sleeper.secondexpect.entity.TopEntity
import com.pelralix.sleeper.secondexpect.util.DataUtil
import com.pelralix.sleeper.secondexpect.zlibrary.MineItemDecoration
import com.pelralix.sleeper.secondexpect.zlibrary.ScreenUtil
import com.pelralix.sleeper.zsqs.R
import com.pelralix.sleeper.zsqs.mvp.activity.course.ChapterActivity
import com.pelralix.sleeper.zsqs.widget.AutoBanner

import java.io.Serializable

/**
 * convert binds only item types 1 and 2, and modularId defaults to 1 when not given.
 */
class CourseMainAdapter(initDatas: List<MultiItemEntity>,val modularId: Int=1) : BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(initDatas) {
/**
 * Stays null until activity() is called, so binding before that hands null to CategoryAdapter and
 * DataUtil.toast.
 */
var activity:Activity?=null
    val MAIN_HEAD: Int = 1
    val COURSE: Int = 2

    /**
     * Registers one layout per view type, so each entity's itemType must equal one of these
     * constants to get its layout.
     */
    init {
        addItemType(MAIN_HEAD, R.layout.item_main_head)
        addItemType(COURSE, R.layout.item_main_course)
    }

    override fun convert(helper: BaseViewHolder, item: MultiItemEntity?) {
        // Each branch also checks the concrete entity class, so a head-type item that is not a
        // TopEntity is left unbound.
        when (item?.itemType) {
            MAIN_HEAD ->if (item is TopEntity) {
                //这里是顶部 轮播图
                val banner: AutoBanner = helper.itemView.findViewById(R.id.banner)
                banner.setImageLoader(GlideImageLoader())
                banner.setDelayTime(5000)
                // The banner starts only when there are images, so a null or empty list leaves it
                // idle.
                if (item.bannerList != null && !item.bannerList.isEmpty()) {
                    banner.setImages(item.bannerList)
                    banner.start()
                }


                //类别
                val rvCategory: RecyclerView = helper.itemView.findViewById(R.id.rvcategory)
                // categoryList only decides whether the grid shows; its rows come from
                // DataUtil.offlineCategory() and are laid out four to a row.
                if(item.categoryList != null && !item.categoryList.isEmpty()) {
                    rvCategory.visibility = View.VISIBLE
                    rvCategory.layoutManager=GridLayoutManager(mContext,4)
                    val adapter = CategoryAdapter()
                    adapter.activity(activity)
                    adapter.bindToRecyclerView(rvCategory)
                    adapter.setNewData(DataUtil.offlineCategory())
                }else{
                    rvCategory.visibility=View.GONE
                }

                //线上
                val img: ImageView = helper.itemView.findViewById(R.id.img)
                // action holds a drawable resource id, and 0 means there is no image, so the view
                // is hidden.
                if(item.action!=0){
                    img.visibility=View.VISIBLE
                    img.setImageResource(item.action)
                    img.setOnClickListener {
                        DataUtil.toast(activity,R.string.second_unclick)
                    }
                }else{
                    img.visibility=View.GONE
                }

                //课程类别
                val rvCourseType: RecyclerView = helper.itemView.findViewById(R.id.rvCourseType)
                if(item.courseTypeList != null && !item.courseTypeList.isEmpty()) {
                    rvCourseType.visibility = View.VISIBLE
                    val adapter = CourseTypeAdapter(modularId)
                    rvCourseType.layoutManager = LinearLayoutManager(mContext)
                    // convert runs again whenever the row is rebound, and the view keeps its
                    // decorations, so the 16dp spacing is added only on the first bind to stop it
                    // stacking.
                    if(rvCourseType.itemDecorationCount==0){
                        val mineItemDecoration = MineItemDecoration(0, false, ScreenUtil.dp2px(16), 0)
                        rvCourseType.addItemDecoration(mineItemDecoration)
                    }
                    adapter.bindToRecyclerView(rvCourseType)
                    adapter.setNewData(item.courseTypeList)
                }else{
                    rvCourseType.visibility=View.GONE
                }

                //上次学习
                val lastChapter= SharePreferencesUtil.getModLast("mod$modularId")
                if(lastChapter!=null){
                    val lastLearnText=helper.itemView.findViewById<TextView>(R.id.lastLearnText)
                    lastLearnText.text=lastChapter.title
                    val lastLearnLinear=helper.itemView.findViewById<LinearLayout>(R.id.lastLearnLinear)
                    lastLearnLinear.visibility=View.VISIBLE
                    val lastLearnBtn=helper.itemView.findViewById<TextView>(R.id.lastLearnBtn)
                    // Opens ChapterActivity on the saved chapter, passing its title and chapterId
                    // along with type 1.
                    lastLearnBtn.setOnClickListener{
                        mContext.startActivity(Intent(mContext,ChapterActivity::class.java)
                                .putExtra("title",lastChapter.title)
                                .putExtra("chapterId",lastChapter.chapterId as Serializable)
                                .putExtra("type",1))
                    }
                } else {
                    val lastLearnLinear=helper.itemView.findViewById<LinearLayout>(R.id.lastLearnLinear)
                    lastLearnLinear.visibility=View.GONE
                }
            }
            // Here the nested list is filled only when courseTypeList is non-empty, and no
            // visibility is set in either case.
            COURSE -> {
                if (item is BottomEntity) {
                    if (item.courseTypeList != null && !item.courseTypeList.isEmpty()) {
                        val rvCourseType: RecyclerView = helper.itemView.findViewById(R.id.rvCourseType)
                        val adapter = CourseTypeAdapter(modularId)
                        rvCourseType.layoutManager = LinearLayoutManager(mContext)
                        // This is the same guard as in the head row, keeping a recycled list at
                        // one decoration.
                        if(rvCourseType.itemDecorationCount==0){
                            val mineItemDecoration = MineItemDecoration(0, false, ScreenUtil.dp2px(16), 0)
                            rvCourseType.addItemDecoration(mineItemDecoration)
                        }
                        adapter.bindToRecyclerView(rvCourseType)
                        adapter.setNewData(item.courseTypeList)
                    }
                }
            }
        }
    }

    /**
     * Call this before the list binds, so the head row's category grid and image click have an
     * activity.
     */
    fun activity(activity: Activity) {
        this.activity=activity
    }
}
