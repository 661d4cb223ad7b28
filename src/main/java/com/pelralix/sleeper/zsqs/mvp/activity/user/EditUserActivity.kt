/*
 * Lets the user edit their avatar, name and address. initView fills the fields from the stored
 * user. A picked image comes in through onImageGet and goes to ImageUpPresenter, and the first URL
 * it returns replaces img. Tapping the title's right text sends name, address and img to
 * EditUserPresenter; on success the screen returns RESULT_OK and closes.
 */
package com.pelralix.sleeper.zsqs.mvp.activity.user

import android.app.Activity
import android.content.Intent
import android.text.SpannableStringBuilder
import com.pelralix.sleeper.mts.base.BaseActivity
import com.pelralix.sleeper.mts.tools.glide.GlideUtil
import com.pelralix.sleeper.mts.utils.SharePreferencesUtil
import com.pelralix.sleeper.zsqs.R
import com.pelralix.sleeper.zsqs.mvp.iview.IEditUserView
import com.pelralix.sleeper.zsqs.mvp.iview.IImageUpView
import com.pelralix.sleeper.zsqs.mvp.presenter.EditUserPresenter
import com.pelralix.sleeper.zsqs.mvp.presenter.ImageUpPresenter
import com.pelralix.sleeper.zsqs.widget.TitleView
import com.trello.rxlifecycle2.android.ActivityEvent
import kotlinx.android.synthetic.main.activity_edit_user.*
import java.io.File

/**
 * 修改用户
 */
class EditUserActivity : BaseActivity(), IImageUpView, IEditUserView, TitleView.TitleClickListener {
    private val presenter by lazy {
        EditUserPresenter(this, this)
    }
    private val imgPresenter: ImageUpPresenter<ActivityEvent> by lazy {
        ImageUpPresenter(this, this)
    }
    /**
     * Avatar URL that gets submitted. It starts as the stored head, or empty if there is no stored
     * user, and changes only after an upload succeeds, so submitting during an upload sends the
     * previous value.
     */
    private var img = ""
    override fun getContentViewId(): Int {
        return R.layout.activity_edit_user
    }

    override fun initView() {
        titleView.initTitle("修改信息", this)
        titleView.setRightText("提交", this)
        headImg.setOnClickListener {
            choose(1, true, true)
        }
        val user = SharePreferencesUtil.getUser()
        img = user?.head ?: ""
        GlideUtil.ImageLoad(mContext, img, headImg)
        nameEdit.text = SpannableStringBuilder(user?.name ?: "")
        addressEdit.text = SpannableStringBuilder(user?.address ?: "")
    }

    override fun initBundleData() {
    }

    override fun onImageGet(file: File) {
        super.onImageGet(file)
        // The upload runs after the base handling; the shown and submitted avatar change only
        // later, in upFileSuccess.
        imgPresenter.upFile(file)
    }

    override fun onLeftClick() {
        super<TitleView.TitleClickListener>.onLeftClick()
    }

    override fun updateConsumerSuccess() {
        showToast("修改成功")
        // Reports success to the launching activity through the result code, with an empty Intent
        // that carries no data back.
        setResult(Activity.RESULT_OK, Intent())
        finish()
    }

    override fun upFileSuccess(list: MutableList<String>) {
        // An empty result list leaves img and the shown avatar unchanged; only the first URL is
        // used when several come back.
        if (list.isNotEmpty()) {
            img = list[0]
            GlideUtil.ImageLoad(mContext, img, headImg)
        }
    }

    override fun onRightClick() {
        // Fields are sent as typed, with no checks here, so blank name or address reach the
        // presenter unchanged.
        presenter.updateConsumer(nameEdit.text.toString(), addressEdit.text.toString(), img)
    }
}
