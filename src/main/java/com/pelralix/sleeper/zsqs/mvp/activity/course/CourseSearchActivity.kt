/*
 * Shows a course list that can be searched and filtered by category. Intent extras set the module,
 * category, free flag and sort before the presenter fetches categories and courses, and the view
 * callbacks fill the adapter. A pull-to-refresh or a submitted search goes through onRefreshing
 * and asks for page 1, while scrolling to the end calls onLoadMore with page + 1. The page field,
 * updated from each paged result, links the two. Modules 2 and 4 use an unpaged category search
 * that turns load-more off.
 */
package com.pelralix.sleeper.zsqs.mvp.activity.course

import android.support.v7.widget.LinearLayoutManager
import android.view.KeyEvent

import com.ajguan.library.EasyRefreshLayout
import com.ajguan.library.LoadModel
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.pelralix.sleeper.mts.base.BaseActivity
import com.pelralix.sleeper.mts.tools.picker.PickerUtil
import com.pelralix.sleeper.secondexpect.adapter.CourseAdapter
import com.pelralix.sleeper.secondexpect.util.DataUtil
import com.pelralix.sleeper.secondexpect.zlibrary.MineItemDecoration
import com.pelralix.sleeper.secondexpect.zlibrary.ScreenUtil
import com.pelralix.sleeper.zsqs.R
import com.pelralix.sleeper.zsqs.entity.CategoryEntity
import com.pelralix.sleeper.zsqs.entity.CourseEntity
import com.pelralix.sleeper.zsqs.entity.PageEntity
import com.pelralix.sleeper.zsqs.mvp.iview.ICourseSearchView
import com.pelralix.sleeper.zsqs.mvp.presenter.CourseSearchPresenter
import kotlinx.android.synthetic.main.activity_course_search.*
import kotlin.properties.Delegates

class CourseSearchActivity : BaseActivity(), ICourseSearchView, EasyRefreshLayout.EasyEvent{

    val presenter: CourseSearchPresenter by lazy {
        CourseSearchPresenter(this, this)
    }

    var courseAdapter : CourseAdapter by Delegates.notNull()

    /**
     * Stays null, so no category is passed, until a positive cate extra or a chosen category sets
     * it.
     */
    var targetCategoryId : Int ?= null
    var keyword=""
    /**
     * Holds the last page received, so onLoadMore asks for the page after it.
     */
    var page = 1
    var isFree :String ?= ""
    var isTop :Boolean ?= false
    var sort :String ?= ""
    override fun initView() {
        titleView.initTitle("课程", this)
        // When isTop is true, the refresh starts below; otherwise it waits for getCateSuccess to
        // match sort.
        isTop = intent.getBooleanExtra("isTop", false)
        sort = intent.getStringExtra("sort")
        modularId = intent.getIntExtra("modularId", 1)
        val cate = intent.getIntExtra("cate", -1)
        // A cate of zero or below, including the default -1, leaves the filter unset.
        if (cate>0) {
            targetCategoryId = cate
            tvSeo.text = intent.getStringExtra("cateName")
        }
        isFree = intent.getStringExtra("isFree")
        courseAdapter = CourseAdapter(modularId, 0)
        courseRecycle.layoutManager = LinearLayoutManager(mContext)
        // Keeps the divider from being added twice if initView runs again on the same list.
        if (courseRecycle.itemDecorationCount == 0) {
            courseRecycle.addItemDecoration(MineItemDecoration(0, true, ScreenUtil.dp2px(16), 0))
        }
        courseAdapter.bindToRecyclerView(courseRecycle)
        easyLayout.addEasyEvent(this)
        if (isTop == true) {
            easyLayout.autoRefresh()
        }
        // Only the Enter key's down event with non-blank text is consumed. Blank text and the up
        // event return false. Clearing the field keeps the previous keyword.
        etSearch.setOnKeyListener { _, keyCode, keyEvent ->
            if (keyCode==KeyEvent.KEYCODE_ENTER) {
                if (keyEvent.action == KeyEvent.ACTION_DOWN) {
                    if (etSearch.text.isNullOrBlank()) {
                        return@setOnKeyListener false
                    }
                    keyword = etSearch.text.toString()
                    easyLayout.autoRefresh()
                    return@setOnKeyListener true
                }
            }
            return@setOnKeyListener false
        }
    }

    /**
     * Set to 1 at construction, then replaced in initView by the modularId extra, which also
     * defaults to 1.
     */
    var modularId = 1
    override fun initBundleData() {
        presenter.getCate(modularId)
    }

    override fun getCateSuccess(result: List<CategoryEntity>) {
        val list = ArrayList<String>()
        result.forEach {
            // Modules 4 and 2 label categories by title, and others by name. The sort match and
            // the picker both use this label.
            list.add(if(modularId==4||modularId==2){it.title}else{it.name})
            // If isTop is false, each category whose label equals sort is selected and starts a
            // refresh. With duplicate labels, the last id wins after several refreshes.
            if(!isTop!! && list[list.size-1]==sort ){
                targetCategoryId = it.id
                tvSeo.text = sort
                easyLayout.autoRefresh()
            }
        }
        tvSeo.setOnClickListener {
            PickerUtil(this).listPickerView(this, "课程类别", list, object : PickerUtil.SectionSelectListener {
                override fun onSelected(position1: Int, position2: Int, name: String) {
                    // The list was built in the same order as result, so the label's index finds
                    // its category. With duplicate labels, the first one is chosen.
                    targetCategoryId = result[list.indexOf(name)].id
                    tvSeo.text = name
                    easyLayout.autoRefresh()
                }
            })
        }
    }

    /**
     * An unpaged result replaces the whole list and turns load-more off.
     */
    override fun courseSearchSuccess(result: List<CourseEntity>) {
        val list: List<MultiItemEntity>? = DataUtil.courseList(result, 22)
        courseAdapter.setNewData(list?: ArrayList())
        easyLayout.setLoadMoreModel(LoadModel.NONE)
        easyLayout.refreshComplete()
        easyLayout.loadMoreComplete()
    }

    /**
     * Page 1 replaces the data and turns load-more on, while later pages are appended. For
     * example, page 3 of max 3 is appended and then load-more is turned off.
     */
    override fun courseSearchSuccess(result: PageEntity<CourseEntity>) {
        val list: List<MultiItemEntity> = DataUtil.courseList(result.data, 22)?: ArrayList()

        page = result.page
        if (result.page==1) {
            courseAdapter.setNewData(list)
            easyLayout.setLoadMoreModel(LoadModel.COMMON_MODEL)
        }else{
            courseAdapter.addData(list)
        }
        if (result.page>=result.max) {
            easyLayout.setLoadMoreModel(LoadModel.NONE)
        }
        easyLayout.refreshComplete()
        easyLayout.loadMoreComplete()
    }

    /**
     * Only stops the spinners. page is unchanged, so the next load-more asks for the same page
     * again.
     */
    override fun courseSearchError() {
        easyLayout.refreshComplete()
        easyLayout.loadMoreComplete()
    }

    override fun onLoadMore() {
        presenter.courseSearch(targetCategoryId, keyword, modularId, isFree, page + 1)
    }

    override fun onRefreshing() {
        if(modularId==4||modularId==2){
            presenter.courseCategorySearch(modularId, targetCategoryId, keyword)
        }else{
            presenter.courseSearch(targetCategoryId, keyword, modularId, isFree, 1)
        }
    }

    override fun getContentViewId(): Int {
        return R.layout.activity_course_search
    }

}
