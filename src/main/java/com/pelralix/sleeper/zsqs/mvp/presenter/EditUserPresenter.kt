/*
 * Validates and submits edits to the nickname, address and avatar, then copies them into the
 * locally stored user. updateConsumer chains three blank checks on a DataVerification builder and
 * sends the request only when verification passes. On success it notifies the view first and then
 * rewrites the saved user, so later reads from SharePreferencesUtil return the new values.
 */
package com.pelralix.sleeper.zsqs.mvp.presenter

import com.pelralix.sleeper.mts.base.BasePresenter
import com.pelralix.sleeper.mts.http.observe.HttpRxObservable
import com.pelralix.sleeper.mts.http.observe.HttpRxObserver
import com.pelralix.sleeper.mts.http.retrofit.HttpResponse
import com.pelralix.sleeper.mts.utils.SharePreferencesUtil
import com.pelralix.sleeper.zsqs.http.ApiUtils
import com.pelralix.sleeper.zsqs.mvp.activity.user.EditUserActivity
import com.pelralix.sleeper.zsqs.mvp.iview.IEditUserView
import com.pelralix.sleeper.zsqs.util.DataVerification

/**
 * 编辑资料层
 */
class EditUserPresenter(activity: EditUserActivity, val iview: IEditUserView) : BasePresenter<EditUserActivity, IEditUserView>(activity, iview) {
    /**
     * 修改个人信息
     */
    fun updateConsumer(nickname: String, address: String, headUrl: String) {
        // The checks run in the order nickname, address, headUrl. If any of them fails,
        // verification is false and no request is made.
        if (DataVerification.Builder(iview)
                        .checkBlank(nickname, "昵称必填")
                        .checkBlank(address, "地址必填")
                        .checkBlank(headUrl, "头像必填")
                        .verification) {
            val updateConsumerApi = object : HttpRxObserver<HttpResponse<Any>>("updateConsumerApi", iview, true) {
                override fun onSuccess(response: HttpResponse<Any>) {
                    iview.updateConsumerSuccess()
                    // 更新用户信息
                    val user = SharePreferencesUtil.getUser()
                    // If no user is stored, each ?. assignment is skipped and setUser receives
                    // null.
                    user?.headUrl = headUrl
                    user?.name = nickname
                    user?.address = address
                    SharePreferencesUtil.setUser(user)
                }
            }
            HttpRxObservable.getObservable(ApiUtils.loginApi.updateConsumer(nickname, address, headUrl), activity)
                    .subscribe(updateConsumerApi)
        }
    }
}
