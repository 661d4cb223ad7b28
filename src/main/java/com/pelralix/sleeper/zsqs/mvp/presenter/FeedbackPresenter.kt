/*
 * Submits feedback after checking that its text is not blank. addFedBack runs a one-rule
 * DataVerification chain. When it passes, content and img are posted to addFedBack, and a success
 * reply calls addFedBackSuccess on the view.
 */
package com.pelralix.sleeper.zsqs.mvp.presenter

import com.pelralix.sleeper.mts.base.BasePresenter
import com.pelralix.sleeper.mts.http.observe.HttpRxObservable
import com.pelralix.sleeper.mts.http.observe.HttpRxObserver
import com.pelralix.sleeper.mts.http.retrofit.HttpResponse
import com.pelralix.sleeper.zsqs.http.ApiUtils
import com.pelralix.sleeper.zsqs.mvp.activity.FeedbackActivity
import com.pelralix.sleeper.zsqs.mvp.iview.IFeedbackView
import com.pelralix.sleeper.zsqs.util.DataVerification

/**
 * 反馈层
 *
 */
class FeedbackPresenter(activity: FeedbackActivity, val iview: IFeedbackView) : BasePresenter<FeedbackActivity, IFeedbackView>(activity, iview) {

    /**
     * 提交反馈
     */
    fun addFedBack(content: String, img: String) {
        // Only content is checked, so img may be blank and is still sent as given.
        if (DataVerification.Builder(iview)
                        .checkBlank(content, "反馈内容必填")
                        .verification) {
            // There is no onError override, so failures use only the base observer's handling.
            val addFedBackApi = object : HttpRxObserver<HttpResponse<Any>>("addFedBackApi", iview, true) {
                override fun onSuccess(response: HttpResponse<Any>) {
                    iview.addFedBackSuccess()
                }
            }
            HttpRxObservable.getObservable(ApiUtils.mainApi.addFedBack(content, img), activity)
                    .subscribe(addFedBackApi)
        }
    }
}
