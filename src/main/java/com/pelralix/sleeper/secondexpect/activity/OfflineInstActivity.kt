/*
 * Shows the detail page for one organization: initView reads a CourseEntity passed in the
 * launching intent and fills the cover image, name, activity count and description from it.
 */
package com.pelralix.sleeper.secondexpect.activity

import com.pelralix.sleeper.mts.base.BaseActivity
import com.pelralix.sleeper.mts.tools.glide.GlideUtil
import com.pelralix.sleeper.zsqs.R
import com.pelralix.sleeper.zsqs.entity.CourseEntity
import kotlinx.android.synthetic.main.activity_offline_mist.*

/**
 * 机构详情
 */
class OfflineInstActivity : BaseActivity() {
    override fun initBundleData() {

    }

    override fun getContentViewId(): Int {
        return R.layout.activity_offline_mist
    }

    var course: CourseEntity? = null


    override fun initView() {
        // The launching intent must carry a serializable "course" extra, because the non-null cast
        // fails if it is absent.
        course = intent.getSerializableExtra("course") as CourseEntity
        titleView.initTitle("机构详情", this)

        GlideUtil.ImageLoad(mContext, course!!.mPic, offlineinstCover)

        offlineinstTitle.text = course!!.mName
        // A null count is shown as 0, so a count of 5 reads "活动数量：5场".
        offlineinstNum.text = "活动数量：" + (course?.mCount ?: 0) + "场"
        offlineinstDes.text = course!!.mContent
    }

}
