/*
 * Collects feedback text plus one optional image and submits them. Tapping the add-image view
 * calls choose(1), and the picked file arrives in onImageGet, where it is uploaded. The first
 * returned address is kept in img and drawn into that same view. Submit passes the current text
 * and img to the feedback presenter, whose success callback shows a toast and closes the screen.
 */
package com.pelralix.sleeper.zsqs.mvp.activity

import android.view.View
import android.widget.ImageView
import com.pelralix.sleeper.mts.base.BaseActivity
import com.pelralix.sleeper.mts.tools.glide.GlideUtil
import com.pelralix.sleeper.zsqs.R
import com.pelralix.sleeper.zsqs.mvp.iview.IFeedbackView
import com.pelralix.sleeper.zsqs.mvp.iview.IImageUpView
import com.pelralix.sleeper.zsqs.mvp.presenter.FeedbackPresenter
import com.pelralix.sleeper.zsqs.mvp.presenter.ImageUpPresenter
import com.pelralix.sleeper.zsqs.widget.TitleView
import com.trello.rxlifecycle2.android.ActivityEvent
import kotlinx.android.synthetic.main.activity_feedback.*
import java.io.File

class FeedbackActivity : BaseActivity(), View.OnClickListener, IImageUpView, IFeedbackView {
    private val imgPresenter: ImageUpPresenter<ActivityEvent> by lazy { ImageUpPresenter<ActivityEvent>(this, this) }
    private val feedbackPresenter: FeedbackPresenter by lazy { FeedbackPresenter(this, this) }
    /**
     * Holds the uploaded image address; it changes only when an upload succeeds with a non-empty
     * list.
     */
    private var img = ""
    override fun getContentViewId(): Int {
        return R.layout.activity_feedback
    }

    override fun initBundleData() {
    }

    override fun initView() {
        findViewById<TitleView>(R.id.titleView).initTitle("建议反馈", this)
        addImg.setOnClickListener(this)
        btnSubmit.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.addImg -> choose(1)
            R.id.btnSubmit -> feedbackPresenter.addFedBack(editText.text.toString(), img)
        }
    }

    override fun onImageGet(file: File) {
        super.onImageGet(file)
        imgPresenter.upFile(file)
    }

    override fun upFileSuccess(list: MutableList<String>) {
        if (!list.isNullOrEmpty()) {
            // Only the first address is kept, and a later upload replaces it.
            img = list[0]
            GlideUtil.ImageLoad(mContext, img, findViewById<ImageView>(R.id.addImg))
        }
    }

    override fun addFedBackSuccess() {
        showToast("反馈生成")
        finish()
    }
}
