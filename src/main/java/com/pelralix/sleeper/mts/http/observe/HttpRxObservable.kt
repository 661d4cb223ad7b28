/*
 * Wraps an Observable of HttpResponse in a shared pipeline. Each item is mapped through
 * ServerResultFunction, errors are routed through HttpResultFunction, upstream work subscribes on
 * the IO scheduler, and results arrive on the Android main thread. The public overloads add
 * RxLifecycle binding, either to the provider's default end event or to a given ActivityEvent or
 * FragmentEvent. When the provider is null, they fall back to the private overload, which has no
 * binding.
 */
package com.pelralix.sleeper.mts.http.observe

import com.google.gson.Gson
import com.pelralix.sleeper.mts.http.function.HttpResultFunction
import com.pelralix.sleeper.mts.http.function.ServerResultFunction
import com.pelralix.sleeper.mts.http.retrofit.HttpResponse
import com.pelralix.sleeper.mts.tools.logger.MLogger
import com.trello.rxlifecycle2.LifecycleProvider
import com.trello.rxlifecycle2.android.ActivityEvent
import com.trello.rxlifecycle2.android.FragmentEvent

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Description:
 * Observable帮助类
 */
object HttpRxObservable {

    /**
     * 设置线程转换
     */
    private fun <T> getObservable(apiObservable: Observable<HttpResponse<T>>) : Observable<HttpResponse<T>>{
        // With no lifecycle binding, nothing ends this stream when the screen goes away; it runs
        // until it completes, fails or is disposed by the subscriber.
        val map = apiObservable.map(ServerResultFunction<T>())
        return map.onErrorResumeNext(HttpResultFunction())
            .subscribeOn(Schedulers.io()) // 设置Observable.create在IO线程中执行
            .observeOn(AndroidSchedulers.mainThread()) // 设置观察者（Observer/Subscriber）的执行环境
    }

    /**
     * 设置lifecycle转换
     */
    fun <T> getObservable(apiObservable: Observable<HttpResponse<T>>,
                          lifecycle: LifecycleProvider<*>?): Observable<HttpResponse<T>> {
        return if (lifecycle != null) apiObservable
            .map(ServerResultFunction<T>())
            .compose(lifecycle.bindToLifecycle<HttpResponse<T>>())
            .onErrorResumeNext(HttpResultFunction())
            .subscribeOn(Schedulers.io()) // 设置Observable.create在IO线程中执行
            .observeOn(AndroidSchedulers.mainThread()) // 设置观察者（Observer/Subscriber）的执行环境
        else getObservable(apiObservable)
    }

    /**
     * 设置生命周期绑定(fragement)
     */
    fun <T> getObservable(apiObservable: Observable<HttpResponse<T>>,
                          lifecycle: LifecycleProvider<FragmentEvent>?,
                          event: FragmentEvent): Observable<HttpResponse<T>> {
        return if (lifecycle != null) apiObservable
            .map(ServerResultFunction<T>())
            .compose(lifecycle.bindUntilEvent<HttpResponse<T>>(event))
            .onErrorResumeNext(HttpResultFunction())
            .subscribeOn(Schedulers.io()) // 设置Observable.create在IO线程中执行
            .observeOn(AndroidSchedulers.mainThread()) // 设置观察者（Observer/Subscriber）的执行环境
        else getObservable(apiObservable)
    }

    /**
     * 设置生命周期绑定(activity)
     */
    fun <T> getObservable(apiObservable: Observable<HttpResponse<T>>,
                          lifecycle: LifecycleProvider<ActivityEvent>?,
                          event: ActivityEvent): Observable<HttpResponse<T>> {
        return if (lifecycle != null) apiObservable
            .map(ServerResultFunction<T>())
            .compose(lifecycle.bindUntilEvent<HttpResponse<T>>(event))
            .onErrorResumeNext(HttpResultFunction())
            .subscribeOn(Schedulers.io()) // 设置Observable.create在IO线程中执行
            .observeOn(AndroidSchedulers.mainThread()) // 设置观察者（Observer/Subscriber）的执行环境
        else getObservable(apiObservable)
    }


    /**
     * Logs parameters as JSON through Gson. Null or empty input first logs the bare prefix and
     * then the prefix again with the serialized value.
     */
    private fun showLog(hashMap: Map<String, Any?>?) {
        if (hashMap.isNullOrEmpty()) {
            MLogger.e("[http request]:")
        }
        MLogger.e("[http request]:" + Gson().toJson(hashMap))
    }

}
