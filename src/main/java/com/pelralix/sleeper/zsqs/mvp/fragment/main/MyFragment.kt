/*
 * Shows the signed-in user's profile screen, driven by a pull-to-refresh layout whose refresh
 * calls MyPresenter.userInfo. The IMyView callbacks userInfoSuccess and userInfoError both end the
 * refresh spinner. On success, the screen fills in expiry dates for three modules, credit,
 * collection count, avatar, name and a grade label, and copies the teacher flag into the stored
 * user. Taps open other screens, some with extras, and an OK result from the avatar edit screen
 * refreshes the data again.
 */
package com.pelralix.sleeper.zsqs.mvp.fragment.main

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.ajguan.library.EasyRefreshLayout
import com.ajguan.library.LoadModel
import com.pelralix.sleeper.mts.base.BaseFragment
import com.pelralix.sleeper.mts.tools.glide.GlideUtil
import com.pelralix.sleeper.mts.utils.SharePreferencesUtil
import com.pelralix.sleeper.secondexpect.activity.CoursePurchaseRecordsActivity
import com.pelralix.sleeper.zsqs.R
import com.pelralix.sleeper.zsqs.entity.UserEntity
import com.pelralix.sleeper.zsqs.mvp.activity.CouponListActivity
import com.pelralix.sleeper.zsqs.mvp.activity.FeedbackActivity
import com.pelralix.sleeper.zsqs.mvp.activity.LecturerActivity
import com.pelralix.sleeper.zsqs.mvp.activity.ShareActivity
import com.pelralix.sleeper.zsqs.mvp.activity.agent.UserAgentActivity
import com.pelralix.sleeper.zsqs.mvp.activity.course.CollectionCourseActivity
import com.pelralix.sleeper.zsqs.mvp.activity.course.CoursePayActivity
import com.pelralix.sleeper.zsqs.mvp.activity.credit.CreditActivity
import com.pelralix.sleeper.zsqs.mvp.activity.notice.NoticeListActivity
import com.pelralix.sleeper.zsqs.mvp.activity.user.EditUserActivity
import com.pelralix.sleeper.zsqs.mvp.activity.user.UserSetActivity
import com.pelralix.sleeper.zsqs.mvp.iview.IMyView
import com.pelralix.sleeper.zsqs.mvp.presenter.MyPresenter
import kotlinx.android.synthetic.main.fragment_my.*
import java.text.SimpleDateFormat
import java.util.Date

class MyFragment : BaseFragment(), View.OnClickListener, IMyView, EasyRefreshLayout.EasyEvent {

    /**
     * Built lazily, so the presenter is first created on the first refresh rather than when the
     * fragment is constructed.
     */
    val presenter: MyPresenter by lazy {
        MyPresenter(this, this)
    }

    /**
     * Written only by userInfoSuccess when aTime is present, where it is true while the current
     * time is at or before aTime. A blank aTime leaves the previous value unchanged rather than
     * resetting it to false.
     */
    var isAgent = false

    /**
     * Left empty because initView sets the load-more model to NONE, so only refresh events matter.
     */
    override fun onLoadMore() {
    }

    companion object {
        @JvmStatic
        fun newInstance(): MyFragment {
            return MyFragment()
        }
    }

    override fun initLayout(): Int {
        return R.layout.fragment_my
    }

    /**
     * Every clickable view shares this fragment as its listener, so each new view also needs a
     * branch in onClick.
     */
    override fun initView() {
        noticeText.setOnClickListener(this)
        discountText.setOnClickListener(this)
        agentText.setOnClickListener(this)
        lecturerText.setOnClickListener(this)
        feedBackText.setOnClickListener(this)
        setText.setOnClickListener(this)
        llCollection.setOnClickListener(this)
        shareDayText.setOnClickListener(this)
        llA.setOnClickListener(this)
        llB.setOnClickListener(this)
        llC.setOnClickListener(this)
        creditLinear.setOnClickListener(this)
        memberBtn.setOnClickListener(this)
        roundedImageView.setOnClickListener(this)
        dakaxiuRecords.setOnClickListener(this)
        offlineRecords.setOnClickListener(this)
        easyLayout.addEasyEvent(this)
        easyLayout.setLoadMoreModel(LoadModel.NONE)
    }

    override fun initBundleData(savedInstanceState: Bundle?) {
        // Starts a refresh without user input, so the profile loads as soon as the fragment sets
        // up.
        easyLayout.autoRefresh()
    }

    override fun initDate() {
    }

    override fun onRefreshing() {
        presenter.userInfo()
    }

    override fun onClick(v: View?) {
        // A null view matches no branch and does nothing.
        when (v?.id) {
            R.id.noticeText -> {
                goActivity(NoticeListActivity::class.java)
            }
            R.id.discountText -> {
                goActivity(CouponListActivity::class.java)
            }
            R.id.agentText -> {
                goActivity(UserAgentActivity::class.java)
            }
            R.id.lecturerText -> {
                goActivity(LecturerActivity::class.java)
            }
            R.id.feedBackText -> {
                goActivity(FeedbackActivity::class.java)
            }
            R.id.setText -> {
                goActivity(UserSetActivity::class.java)
            }
            R.id.llCollection -> {
                goActivity(CollectionCourseActivity::class.java)
            }
            R.id.shareDayText -> {
                goActivity(ShareActivity::class.java, mapOf("title" to "每日分享"))
            }
            // llA, llB and llC open the same pay screen with modularId 1, 2 and 3; memberBtn below
            // reuses modularId 1.
            R.id.llA -> {
                goActivity(CoursePayActivity::class.java, mapOf(
                        "modularId" to 1
                ))
            }
            R.id.llB -> {
                goActivity(CoursePayActivity::class.java, mapOf(
                        "modularId" to 2
                ))
            }
            R.id.llC -> {
                goActivity(CoursePayActivity::class.java, mapOf(
                        "modularId" to 3
                ))
            }
            R.id.creditLinear -> {
                // Passes the credit text currently on screen, which is whatever the layout holds
                // until a successful load fills it.
                goActivity(CreditActivity::class.java,
                        mapOf("creditNum" to tvCredit.text.toString())
                )
            }
            R.id.memberBtn -> {
                goActivity(CoursePayActivity::class.java, mapOf(
                        "modularId" to 1
                ))
            }
            R.id.roundedImageView -> {
                // Request code 109 must match the check in onActivityResult, or returning from the
                // edit screen will not refresh.
                startActivityForResult(
                        Intent(context, EditUserActivity::class.java),
                        109
                )
            }
            R.id.dakaxiuRecords -> {
                //打卡修
                startActivity(Intent(activity, CoursePurchaseRecordsActivity::class.java)
                        .putExtra("modularId", 2))
            }
            R.id.offlineRecords -> {
                //线下课
                startActivity(Intent(activity, CoursePurchaseRecordsActivity::class.java)
                        .putExtra("modularId", 4))
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any other request code, or a cancelled result, is ignored.
        if (requestCode == 109 && resultCode == Activity.RESULT_OK) {
            easyLayout.autoRefresh()
        }
    }

    @SuppressLint("SetTextI18n", "SimpleDateFormat")
    override fun userInfoSuccess(result: UserEntity) {
        val aTime = result.aTime
        if (!aTime.isNullOrBlank()) {
            // aTime must match the pattern exactly. For a value such as "<date> 23:59:59", the
            // agent flag stays true until that second has passed.
            isAgent = Date().time <= SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(aTime).time
        }
        // A blank value shows the fixed placeholder text; otherwise split(" ")[0] keeps only the
        // date part before the space.
        tvTimeA.text = "有效期至\n${if (aTime.isNullOrBlank()) "暂未开通" else aTime.split(" ")[0]}"
        val bTime = result.bTime
        tvTimeB.text = "有效期至\n${if (bTime.isNullOrBlank()) "暂未开通" else bTime.split(" ")[0]}"
        val cTime = result.cTime
        tvTimeC.text = "有效期至\n${if (cTime.isNullOrBlank()) "暂未开通" else cTime.split(" ")[0]}"
        tvCredit.text = result.integral
        tvCollectionNum.text = result.collectionCount
        GlideUtil.ImageLoad(mActivity as Context, result.head?:"", roundedImageView)
        nickNameText.text = result.name
        // Grades 3, 4 and 5 share one label. Any other grade, including null, falls back on
        // whether aTime is blank, not on whether it has expired.
        vipText.text =
                when (result.grade) {
                    "1" -> "情商大使"
                    "2" -> "工作室"
                    "3" -> "服务站"
                    "4" -> "服务站"
                    "5" -> "服务站"
                    else -> if (aTime.isNullOrBlank()) "普通会员" else "vip"
                }
        // Updates the stored user only when one already exists, then writes the whole object back.
        SharePreferencesUtil.getUser()?.let {
            it.teacher =result.teacher
            SharePreferencesUtil.setUser(it)
        }
        // Called last, so the spinner stops only after every field is filled.
        easyLayout.refreshComplete()
    }

    override fun userInfoError() {
        // On error, the spinner stops and the previous values stay on screen.
        easyLayout.refreshComplete()
    }


}
