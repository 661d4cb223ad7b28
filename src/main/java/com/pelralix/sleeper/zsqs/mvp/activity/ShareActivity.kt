/*
 * Shows a share image whose URL comes from SharePresenter and lets the user save it to storage
 * once storage permissions are granted. The "title" extra sets the heading and also chooses which
 * presenter request runs. The presenter reports back through getShareSuccess, the IShareView
 * callback. The "保存" button is added only after the bitmap has loaded, and its listener keeps a
 * reference to that bitmap for saving.
 */
package com.pelralix.sleeper.zsqs.mvp.activity

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.pelralix.sleeper.mts.base.BaseActivity
import com.pelralix.sleeper.zsqs.R
import com.pelralix.sleeper.zsqs.mvp.iview.IShareView
import com.pelralix.sleeper.zsqs.mvp.presenter.SharePresenter
import com.pelralix.sleeper.zsqs.widget.TitleView
import com.tbruyelle.rxpermissions2.Permission
import com.tbruyelle.rxpermissions2.RxPermissions

import io.reactivex.functions.Consumer

import java.io.File
import java.util.Date

/**
 * 分享页面
 */
class ShareActivity : BaseActivity(), IShareView, TitleView.TitleClickListener {

    /**
     * Set only in initView. If it is still empty when initBundleData runs, the getShareDay branch
     * is taken.
     */
    var title: String = ""
    val presenter by lazy {
        SharePresenter(this, this)
    }

    override fun getContentViewId(): Int = R.layout.activity_share

    override fun initBundleData() {
        // An exact match on "分享邀请" selects getShare. Any other title, including an empty one,
        // selects getShareDay.
        if (title == "分享邀请") {
            presenter.getShare()
        } else {
            presenter.getShareDay()
        }
    }

    override fun initView() {
        // The value is read from the launching intent, so the caller must pass a "title" extra.
        title = intent.getStringExtra("title")
        findViewById<TitleView>(R.id.titleView).initTitle(title, this)
    }

    override fun getShareSuccess(result: String) {
        // A blank URL loads nothing, so the image and the save button never appear.
        if (result.isNotBlank()) {
            // A millisecond timestamp is appended as "?t=…", so each call requests a distinct URL.
            // This makes Glide fetch a fresh image instead of serving a cached copy of the same
            // address.
            Glide.with(mContext)
                .asBitmap() //强制Glide返回一个Bitmap对象
                .load(result + "?t=" + Date().time)
                .into(object : SimpleTarget<Bitmap>() {
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        findViewById<ImageView>(R.id.ivShare).setImageBitmap(resource)
                        // This listener replaces the one set in initView, and it captures the
                        // loaded bitmap as resource. Each successful load installs a new listener
                        // for the newest bitmap.
                        findViewById<TitleView>(R.id.titleView).setRightText("保存", object : TitleView.TitleClickListener{
                            @SuppressLint("CheckResult")
                            override fun onRightClick() {
                                val rxPermission = RxPermissions(this@ShareActivity)
                                // requestEachCombined emits a single Permission covering both
                                // storage permissions. granted is true only when both are granted.
                                rxPermission.requestEachCombined(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                    .subscribe(object : Consumer<Permission> {
                                        override fun accept(permission: Permission) {
                                            when{
                                                // The path returned by saveImage is wrapped in a
                                                // file Uri. ACTION_MEDIA_SCANNER_SCAN_FILE asks the
                                                // media scanner to index that file.
                                                permission.granted->{
                                                    //权限已被授予
                                                    mContext.sendBroadcast(
                                                        Intent(
                                                            Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(
                                                            File(
                                                                saveImage(
                                                                    resource
                                                                )
                                                            )
                                                        )
                                                        )
                                                    )
                                                    showToast("保存成功")
                                                }
                                                // Reached when the user denied the request but the
                                                // system would still show the prompt again.
                                                permission.shouldShowRequestPermissionRationale->{
                                                    showToast("您已拒绝权限申请")
                                                }
                                                else->{
                                                    // Reached when the denial cannot be re-prompted, so
                                                    // the message points the user to the system
                                                    // settings.
                                                    showToast("您已拒绝权限申请，请前往设置>应用管理>权限管理打开权限")
                                                }
                                            }
                                        }
                                    })
                            }
                        })
                    }
                })
        }
    }
}
