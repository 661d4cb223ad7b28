/*
 * Uploads one file and returns the list of strings from the server to the view. The class is
 * generic over the lifecycle event type, so any LifecycleProvider can host it. upFile and
 * upFileBase64 both wrap the file under the key "file" with HttpParameterBuilder. They differ in
 * the endpoint called and in how a null file is handled. Both report success through
 * upFileSuccess.
 */
package com.pelralix.sleeper.zsqs.mvp.presenter

import com.pelralix.sleeper.mts.base.BasePresenter
import com.pelralix.sleeper.mts.http.HttpParameterBuilder
import com.pelralix.sleeper.mts.http.observe.HttpRxObservable
import com.pelralix.sleeper.mts.http.observe.HttpRxObserver
import com.pelralix.sleeper.mts.http.retrofit.HttpResponse
import com.pelralix.sleeper.zsqs.http.ApiUtils
import com.pelralix.sleeper.zsqs.mvp.iview.IImageUpView
import com.trello.rxlifecycle2.LifecycleProvider
import java.io.File

/**
 * 上传图片层
 *
 */
class ImageUpPresenter<E>(activity: LifecycleProvider<E>, val iview: IImageUpView) : BasePresenter<LifecycleProvider<E>, IImageUpView>(activity, iview) {
    /**
     * 上传文件
     */
    fun upFile(file: File) {
        // file is declared non-null here, so Kotlin rejects a null argument at the call site
        // instead of checking at runtime.
        val upFileApi = object : HttpRxObserver<HttpResponse<List<String>>>("upFileApi", iview, true) {
            override fun onSuccess(response: HttpResponse<List<String>>) {
                // toMutableList copies the result into a new list, so the view can change it
                // without touching the response.
                iview.upFileSuccess(response.result.toMutableList())
            }
        }
        HttpRxObservable.getObservable(ApiUtils.mainApi.uploadFile(HttpParameterBuilder.newBuilder()
                .addParameter("file", file)
                .build()), activity)
                .subscribe(upFileApi)
    }

    /**
     * 以 Base64 方式上传文件
     */
    fun upFileBase64(file: File?) {
        // A null file ends here with a toast and no request is made.
        if (file == null) {
            iview.showToast("文件为空")
            return
        }
        val upFileBase64Api = object : HttpRxObserver<HttpResponse<List<String>>>("upFileBase64", iview, true) {
            override fun onSuccess(response: HttpResponse<List<String>>) {
                iview.upFileSuccess(response.result.toMutableList())
            }
        }
        // The parameter building matches upFile; only the upFileBase64 endpoint differs.
        HttpRxObservable.getObservable(ApiUtils.mainApi.upFileBase64(HttpParameterBuilder.newBuilder()
                .addParameter("file", file)
                .build()), activity)
                .subscribe(upFileBase64Api)
    }
}
