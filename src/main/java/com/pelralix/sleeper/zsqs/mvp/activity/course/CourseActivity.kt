/*
 * Shows a course detail screen with a banner, a two-page tabbed pager holding the brief and
 * chapter fragments, and a bar for paying, liking and collecting. The course id comes from the
 * launching intent. The brief fragment reports the loaded course through its nested listener
 * interface into onFragmentInteraction, which fills the chapter page, the banner, the counters and
 * the share button. When modularId is 2, every resume asks the presenter for the course again, and
 * its dakaxiu callback keeps the course for the pay button and passes it to the brief fragment.
 * Like and collect results come back from the presenter, which adjusts the local counts and
 * restyles the controls through changeFab and changeCol.
 */
package com.pelralix.sleeper.zsqs.mvp.activity.course

import android.app.Activity
import android.content.Intent
import android.view.View

import cn.sharesdk.onekeyshare.OnekeyShare

import com.pelralix.sleeper.zsqs.R
import com.pelralix.sleeper.mts.ContentValue
import com.pelralix.sleeper.mts.base.BaseActivity
import com.pelralix.sleeper.mts.tools.banner.GlideImageLoader
import com.pelralix.sleeper.secondexpect.activity.DakaxiuBuyActivity
import com.pelralix.sleeper.secondexpect.util.DataUtil
import com.pelralix.sleeper.secondexpect.widget.DialogView
import com.pelralix.sleeper.zsqs.adapter.MViewPageAdapter
import com.pelralix.sleeper.zsqs.entity.CourseEntity
import com.pelralix.sleeper.zsqs.mvp.fragment.course.CourseBriefFragment
import com.pelralix.sleeper.zsqs.mvp.fragment.course.CourseChapterFragment
import com.pelralix.sleeper.zsqs.mvp.iview.ICourseView
import com.pelralix.sleeper.zsqs.mvp.presenter.CoursePresenter
import com.pelralix.sleeper.zsqs.widget.TitleView

import kotlinx.android.synthetic.main.activity_course.*

import java.io.Serializable

class CourseActivity : BaseActivity(), CourseBriefFragment.OnFragmentInteractionListener, View.OnClickListener,
    ICourseView {

    /**
     * Is -1 when the intent lacks it; the value 2 picks the paid-course branch in the pay button,
     * onResume, onFragmentInteraction and onActivityResult.
     */
    var modularId: Int = 0
    var courseId: Int = -1
    private var tabArray: ArrayList<String> = arrayListOf("课程介绍", "开始学习")
    var vpadapter: MViewPageAdapter? = null

    /**
     * Set only by dakaxiu; while it is null, the pay button does nothing in modularId 2.
     */
    var dakaxiuCourse: CourseEntity? = null
    var buyDialog: DialogView? = null

    /**
     * Lazy, so the presenter is built on first use; the activity is passed both as context and as
     * the view that receives callbacks.
     */
    private val presenter by lazy {
        CoursePresenter(this, this)
    }

    /**
     * changeCol and changeFab treat 1 as active and any other value as inactive; the two counts
     * are what the labels show.
     */
    var isCol = 0
    var isFab = 0
    var collectionNum = 0
    var goodNum = 0
    override fun initView() {

        modularId = intent.getIntExtra("modularId", -1)
        if (modularId == 2) {
            tabArray = arrayListOf("课程介绍", "开始学习")
        }
        courseId = intent.getIntExtra("id", -1)
        // A missing id closes the screen.
        if (courseId == -1) {
            finish()
        }
        titleView.initTitle("课程详情",this)

        // The casts in dakaxiu and onFragmentInteraction expect the brief page at index 0 and the
        // chapter page at index 1, so this order must hold.
        vpadapter = MViewPageAdapter(
            supportFragmentManager,
            arrayListOf(
                CourseBriefFragment.newInstance(courseId.toString()),
                CourseChapterFragment.newInstance(courseId.toString())
            ),
            tabArray
        )
        coursePager.adapter = vpadapter
        courseTab.setupWithViewPager(coursePager)


        payFloat.setOnClickListener {
            if (modularId == 2) {
                //**大咖秀**//
                if (dakaxiuCourse != null) {
                    //是否已购买
                    if (dakaxiuCourse!!.buy) {
                        DataUtil.toast(this, "课程已购买")
                    } else {
                        // Uses request code 1 and forwards the cover extra from this activity's
                        // own intent; onActivityResult reloads the course only after a reported
                        // successful payment.
                        startActivityForResult(
                            Intent(
                                this,
                                DakaxiuBuyActivity::class.java
                            ).putExtra("course", dakaxiuCourse as Serializable)
                                .putExtra("cover", intent.getStringExtra("cover"))
                            , 1
                        )
                    }
                }

            } else {
                // In other modules the pay button opens CoursePayActivity; here modularId is
                // re-read with a default of 1 rather than -1.
                goActivity(
                    CoursePayActivity::class.java,
                    mapOf("modularId" to intent.getIntExtra("modularId", 1))
                )
            }
        }
        llFabulous.setOnClickListener(this)
        llCollection.setOnClickListener(this)
    }

    /**
     * Reloading on each resume lets the buy state refresh when the user returns from another
     * screen.
     */
    override fun onResume() {
        super.onResume()
        if (modularId == 2) {
            presenter.dakaxiu("$courseId")
        }
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            // Collect toggles: add when isCol is 0, delete otherwise; the result arrives in
            // changeColSuccess.
            R.id.llCollection ->
                if (isCol == 0) {
                    presenter.addCol(courseId)
                } else {
                    presenter.delCol(courseId)
                }
            // Liking only adds, so once isFab is nonzero, clicks do nothing.
            R.id.llFabulous ->
                if (isFab == 0) {
                    presenter.addFab(courseId)
                }
        }
    }

    override fun addFabSuccess() {
        goodNum++
        changeFab(1)
    }

    /**
     * Type 1 means added: a count of 4 becomes 5 on add or 3 on delete, then changeCol redraws the
     * label.
     */
    override fun changeColSuccess(type: Int) {
        if (type == 1) {
            collectionNum++
        } else {
            collectionNum--
        }
        changeCol(type)
    }

    override fun dakaxiu(course: CourseEntity) {
        dakaxiuCourse = course
        vpadapter?.getItem(0).run {
            (this as CourseBriefFragment).initSuccess(course)
        }
    }

    override fun onFragmentInteraction(course: CourseEntity) {
        vpadapter?.getItem(1).run {
            (this as CourseChapterFragment).let {
                if (modularId == 2) {
                    //**大咖秀**//
                    it.setCourseChapter(course, presenter)
                }
                it.setCourse(course)
            }
        }

        topImageView.setImageLoader(GlideImageLoader())
        topImageView.setDelayTime(5000)
        // For example, "a.jpg,b.jpg," splits into a.jpg, b.jpg and "", and remove drops the first
        // empty entry; images rotate every 5000 ms.
        val bannerList = course.banner?.split(",")?.toMutableList()
        bannerList?.remove("")
        topImageView.setImages(bannerList)
        topImageView.start()

        // The server counts must be seeded before changeCol and changeFab, because those methods
        // write the counters into the labels.
        collectionNum = course.collectionNum ?: 0
        goodNum = course.fabulousNum ?: 0
        changeCol(course.isCol ?: 0)
        changeFab(course.isFab ?: 0)
        // The share button is set again on each load; both its title link and page link carry the
        // course id and the current user id.
        titleView.setRightImage(R.mipmap.ic_share,object :TitleView.TitleClickListener{
            override fun onRightClick() {
                val oks = OnekeyShare()
                oks.disableSSOWhenAuthorize()
                oks.setTitle("${course.title}")
                oks.setTitleUrl("http://course-share.example/wx/share.html?id=${course.id}&userId=${ContentValue.UID}")
                oks.setText(course.introduction)
                oks.setImageUrl(course.cover)
                oks.setUrl("http://course-share.example/wx/share.html?id=${course.id}&userId=${ContentValue.UID}")
                oks.show(mContext)
            }
        })
    }

    /**
     * Records the state and colours icon and label with the accent colour for 1 or the text colour
     * otherwise, then shows collectionNum.
     */
    private fun changeCol(type: Int) {
        isCol = type

        if (type == 1) {
            collectionImg.setColorFilter(resources.getColor(R.color.colorAccent))
            tvCollectionNum.setTextColor(resources.getColor(R.color.colorAccent))
        } else {
            collectionImg.setColorFilter(resources.getColor(R.color.textColor))
            tvCollectionNum.setTextColor(resources.getColor(R.color.textColor))
        }
        tvCollectionNum.text = "收藏($collectionNum)"
    }

    private fun changeFab(type: Int) {
        isFab = type

        if (type == 1) {
            fabulousImg.setColorFilter(resources.getColor(R.color.colorAccent))
            tvFabulousNum.setTextColor(resources.getColor(R.color.colorAccent))
        } else {
            fabulousImg.setColorFilter(resources.getColor(R.color.textColor))
            tvFabulousNum.setTextColor(resources.getColor(R.color.textColor))
        }
        tvFabulousNum.text = "点赞($goodNum)"
    }

    override fun initBundleData() {

    }

    /**
     * The course is reloaded only when the result is RESULT_OK, modularId is 2, and both the isPay
     * and isPaySuccess extras are true.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        //**大咖秀**//
        if (resultCode == Activity.RESULT_OK) {
            if (modularId == 2) {
                if (data!!.getBooleanExtra("isPay", false)) {
                    if (data.getBooleanExtra("isPaySuccess", false)) {
                        presenter.dakaxiu("$courseId")
                    }
                }

            }
        }
    }

    override fun getContentViewId(): Int {
        return R.layout.activity_course
    }
}
