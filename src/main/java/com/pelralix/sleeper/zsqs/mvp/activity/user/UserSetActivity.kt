/*
 * Settings screen that turns taps on its rows into account actions. initView makes this activity
 * the click listener for each row, and fills in the app version and the image cache size. onClick
 * switches on the tapped view's id. Depending on the row, it opens password or phone change, opens
 * RegisterActivity with type 1, or shows one of three pages in SystemActivity by title and url. It
 * can also clear the image cache through GlideHuanCun, or log out through ActivityStackManager.
 */
package com.pelralix.sleeper.zsqs.mvp.activity.user

import android.view.View
import com.pelralix.sleeper.mts.base.BaseActivity
import com.pelralix.sleeper.mts.tools.glide.GlideHuanCun
import com.pelralix.sleeper.mts.tools.manager.ActivityStackManager
import com.pelralix.sleeper.mts.utils.AppUtil
import com.pelralix.sleeper.zsqs.R
import com.pelralix.sleeper.zsqs.mvp.activity.SystemActivity
import com.pelralix.sleeper.zsqs.mvp.activity.login.RegisterActivity
import com.pelralix.sleeper.zsqs.mvp.activity.login.UserChangePasswordActivity
import com.pelralix.sleeper.zsqs.mvp.activity.login.UserChangePhoneActivity
import kotlinx.android.synthetic.main.activity_user_set.*

/**
 * 设置界面
 */
class UserSetActivity : BaseActivity(), View.OnClickListener {

    override fun getContentViewId(): Int {
        return R.layout.activity_user_set
    }

    override fun initBundleData() {
    }

    override fun initView() {
        titleView.initTitle("设置", this)
        llChangePassword.setOnClickListener(this)
        llChangePhone.setOnClickListener(this)
        // Label is "v" followed by the version name, so a version name of 1.2.0 shows as v1.2.0.
        tvEdition.text = "v${AppUtil.getAppVersionName(mContext)}"
        // Cache size is read only once, when the view is set up; it is not refreshed while the
        // screen stays open unless the cache is cleared here.
        tvCacheSize.text = GlideHuanCun.getInstance().getCacheSize(mContext)
        tvCacheSize.setOnClickListener(this)
        tvLogOut.setOnClickListener(this)
        llRegisterMerchant.setOnClickListener(this)
        llUserSystem.setOnClickListener(this)
        llUserYs.setOnClickListener(this)
        llPhone.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // v is nullable; a null view, or an id not listed, matches no branch and the tap does
        // nothing.
        when (v?.id) {
            R.id.llChangePassword -> {
                goActivity(UserChangePasswordActivity::class.java)
            }
            R.id.llChangePhone -> {
                goActivity(UserChangePhoneActivity::class.java)
            }
            R.id.tvCacheSize -> {
                GlideHuanCun.getInstance().clearImageAllCache(mContext)
                // After clearing, the label is set to a fixed zero text instead of reading the
                // size again.
                tvCacheSize.text = "0.0Byte"
            }
            R.id.tvLogOut -> {
                // Logging out is handed entirely to ActivityStackManager; this screen clears no
                // stored user data itself.
                ActivityStackManager.getInstance().clearActivity(true, 1)
            }
            R.id.llRegisterMerchant -> {
                // The map entries reach RegisterActivity as extras through goActivity, here type
                // set to 1.
                goActivity(
                    RegisterActivity::class.java, mapOf(
                        "type" to 1
                    )
                )
            }
            // The agreement, contact and privacy rows all open SystemActivity and differ only in
            // the title and url extras they pass.
            R.id.llUserSystem -> {
                goActivity(
                    SystemActivity::class.java, mapOf(
                        "title" to "用户协议", "url" to "http://shop.example//zsqs/front/sundry/getUser"
                    )
                )
            }
            R.id.llPhone -> {
                goActivity(
                    SystemActivity::class.java, mapOf(
                        "title" to "助教微信", "url" to "http://shop.example//zsqs/front/sundry/getUrlList/1"
                    )
                )
            }
            R.id.llUserYs -> {
                goActivity(
                    SystemActivity::class.java, mapOf(
                        "title" to "隐私说明", "url" to "http://shop.example//zsqs/front/sundry/getUrlList/3"
                    )
                )
            }
        }
    }
}
