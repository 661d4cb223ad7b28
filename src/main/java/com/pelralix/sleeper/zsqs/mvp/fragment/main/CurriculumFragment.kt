package com.pelralix.sleeper.zsqs.mvp.fragment.main

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.ajguan.library.EasyRefreshLayout
import com.ajguan.library.LoadModel
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.google.gson.Gson
import com.pelralix.sleeper.mts.base.BaseFragment
import com.pelralix.sleeper.mts.tools.picker.PlacePicker
import com.pelralix.sleeper.mts.utils.SharePreferencesUtil
import com.pelralix.sleeper.secondexpect.entity.BottomEntity
import com.pelralix.sleeper.secondexpect.entity.CourseTypeEntity
import com.pelralix.sleeper.secondexpect.entity.TopEntity
import com.pelralix.sleeper.secondexpect.util.DataUtil
import com.pelralix.sleeper.zsqs.R
import com.pelralix.sleeper.zsqs.adapter.CourseMainAdapter
import com.pelralix.sleeper.zsqs.entity.IndexEntity
import com.pelralix.sleeper.zsqs.mvp.activity.course.CourseSearchActivity
import com.pelralix.sleeper.zsqs.mvp.activity.notice.NoticeListActivity
import com.pelralix.sleeper.zsqs.mvp.iview.ICurriculumView
import com.pelralix.sleeper.zsqs.mvp.presenter.CurriculumPresenter
import com.pelralix.sleeper.zsqs.util.DetailItemDecoration
import com.pelralix.sleeper.zsqs.widget.TitleView
import kotlinx.android.synthetic.main.fragment_curriculum.*
import java.util.Date
import kotlin.properties.Delegates

private const val ARG_PARAM1 = "param1"

/**
 * 课程
 *
 */
class CurriculumFragment : BaseFragment(), ICurriculumView, EasyRefreshLayout.EasyEvent, PlacePicker.ChangePlaceListener {


    override fun onChange(province: String?, city: String?, area: String?) {
        TODO("Not yet implemented")
    }


    private var modularId: String = ""
    private val titleArray = arrayListOf("", "", "情商学习", "园所合作", "情商学堂")
    private var courseMainAdapter: CourseMainAdapter by Delegates.notNull()
    private val curriculumPresenter: CurriculumPresenter by lazy {
        CurriculumPresenter(this, this)
    }
    private val placePicker: PlacePicker by lazy {
        PlacePicker(mActivity, this)
    }
    var lastNotice = Date().time

    companion object {
        @JvmStatic
        fun newInstance(modularId: String) =
                CurriculumFragment().apply {
                    arguments = Bundle().apply {
                        putString(ARG_PARAM1, modularId)
                    }
                }
    }

    override fun initLayout(): Int {
        return R.layout.fragment_curriculum;
    }

    override fun initView() {
        arguments?.let {
            // "1" applies only when the bundle exists but lacks the key.
            modularId = it.getString(ARG_PARAM1)?:"1"
        }
        // modularId must parse as an Int from 0 to 4, or toInt/indexing throws. "0" and "1" give an
        // empty title. If arguments is null, modularId stays "" and this line throws
        // NumberFormatException.
        titleView.initTitle(titleArray[modularId.toInt()])
        titleView.setLeftView(R.mipmap.icon_tz,object :TitleView.TitleClickListener{
            override fun onLeftClick() {
                goActivity(NoticeListActivity::class.java)
            }
        })

        titleView.setRightImage(R.mipmap.seo,object :TitleView.TitleClickListener{
            override fun onRightClick() {
                goActivity(CourseSearchActivity::class.java, mapOf("modularId" to modularId.toInt()))
            }
        })
        recyclerView.addItemDecoration(DetailItemDecoration(16, 16, 0, 0))
        recyclerView.layoutManager = LinearLayoutManager(mActivity)
        // The adapter is created here, not at declaration, because it needs modularId, which is only
        // read above.
        courseMainAdapter = CourseMainAdapter(ArrayList(), modularId.toInt())
        courseMainAdapter.activity(mActivity)
        courseMainAdapter.bindToRecyclerView(recyclerView)
        easylayout.addEasyEvent(this)
        // Load-more is disabled, so onLoadMore stays empty and every load is a full refresh.
        easylayout.setLoadMoreModel(LoadModel.NONE)
    }

    override fun initBundleData(savedInstanceState: Bundle?) {
        // This fires onRefreshing, which is the only place the presenter loads data.
        easylayout.autoRefresh()
    }

    override fun onRefreshing() {
        curriculumPresenter.init(modularId)
    }

    override fun onLoadMore() {

    }

    override fun initDate() {

    }

    override fun initSuccess(result: IndexEntity) {
        // Both success and finish stop the spinner, so the spinner never hangs when either
        // callback runs.
        easylayout.refreshComplete()
        if(modularId=="4" && result.lecture.isNotEmpty()){
            val lecture = result.lecture[0]
            DataUtil.log(Gson().toJson(lecture.content))
        }
        val list = arrayListOf<MultiItemEntity>()
        val listCate = arrayListOf<CourseTypeEntity>()
        val title = when (modularId) {
            "1" -> {
                "课程预告"
            }
            "2" -> {
                "推荐课程"
            }
            "3" -> {
                "解锁情商"
            }
            else -> {
                "课程介绍"
            }
        }
        // The header section's title and list depend on modularId: "4" uses lecture, "2" uses
        // recommend, anything else uses courseIsFreeList.
        listCate.add(CourseTypeEntity(-1, title, R.mipmap.ic_sale, when (modularId) {
            "4" -> result.lecture
            "2" -> result.recommend
            else -> result.courseIsFreeList
        }, when (modularId) {
            "4" -> -1
            else -> 1
        }, when (modularId) {
            "1" -> {
                3
            }
            "2" -> {
                2
            }
            "3" -> {
                3
            }
            else -> -1
        }, when (modularId) {
            "4" -> false
            else -> true
        },21))
        val topEntity = TopEntity(result.bannerList, when (modularId) {
            "4" -> {
                DataUtil.offlineCategory()
            }
            else -> arrayListOf()
        }, when (modularId) {
            "4" -> {
                R.mipmap.second_huiyuanxiu
            }
            else -> 0
        }, listCate)
        val list2 = arrayListOf<CourseTypeEntity>()
        if (modularId == "2") {
            if(result.boutique!=null&&!result.boutique.isEmpty()) {
                for (info in  result.boutique) {
                    list2.add(CourseTypeEntity(info.categoryId, info.categoryName, R.mipmap.ic_boutique, info.courseEqDtos ?: arrayListOf(), 0, 1, true,22))
                }
            }
        } else if (modularId == "4") {
             if(result.courses!=null&&!result.courses.isEmpty()) {
                 for (info in result.courses) {
                     list2.add(
                         CourseTypeEntity(
                             info.categoryId,
                             info.categoryName,
                             R.mipmap.ic_sale,
                             info.courseDtos ?: arrayListOf(),
                             1,
                             2,
                             true,
                             21
                         )
                     )
                 }
             }
            // For "4" the offline section is always appended, with an empty list when records is
            // null or empty.
            list2.add(CourseTypeEntity(-1,"线下课程",R.mipmap.ic_boutique, if(result.records==null||result.records.isEmpty()){arrayListOf()}else{result.records}, 0,1,false,22))
        } else {
            if(result.allCourses!=null&&!result.allCourses.isEmpty()) {
                for (info in result.allCourses) {
                    list2.add(
                        CourseTypeEntity(
                            info.id,
                            info.name,
                            R.mipmap.ic_boutique,
                            info.courses ?: arrayListOf(),
                            0,
                            1,
                            true,
                            22
                        )
                    )
                }
            }
        }
        val bottomEntity = BottomEntity(list2)

        // Top must precede bottom. setNewData replaces the whole list on every refresh, so
        // sections never accumulate.
        list.add(topEntity)
        list.add(bottomEntity)
        courseMainAdapter.setNewData(list)
        // A null num counts as 0 and hides the dot. A positive count resets lastNotice to now, so
        // an older stored notice time won't hide it in onResume.
        if(result.num?.toInt()?:0>0){
            lastNotice = Date().time
            ivOval.visibility = View.VISIBLE
        }else{
            ivOval.visibility = View.GONE
        }
    }


    override fun initFinish() {
        easylayout.refreshComplete()
    }

    override fun onResume() {
        super.onResume()
        // The dot stays hidden only if the stored last-notice time is at least lastNotice, which
        // starts at construction time.
        if(SharePreferencesUtil.getLastNotice()>= lastNotice) {
            ivOval.visibility = View.GONE
        }
    }

}
