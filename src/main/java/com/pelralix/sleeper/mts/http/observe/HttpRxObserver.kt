/*
 * Base RxJava observer for HTTP calls that ties a request to an optional IBaseView and a string
 * tag. On subscribe it checks connectivity, shows the requested loading indicators and registers
 * the Disposable with RxActionManagerImpl under the tag. onNext, onError and cancel close those
 * indicators and remove or cancel the tag. Subclasses implement onSuccess and may override the
 * onError(ApiException) and onStart hooks that these callbacks call.
 */
package com.pelralix.sleeper.mts.http.observe

import android.os.Handler
import android.text.TextUtils

import com.pelralix.sleeper.mts.base.BaseActivity
import com.pelralix.sleeper.mts.base.BaseFragment
import com.pelralix.sleeper.mts.base.IBaseView
import com.pelralix.sleeper.mts.http.exception.ApiException
import com.pelralix.sleeper.mts.http.exception.ExceptionEngine
import com.pelralix.sleeper.mts.http.network.LiveNetworkMonitor
import com.pelralix.sleeper.mts.http.retrofit.HttpRequestListener
import com.pelralix.sleeper.mts.http.retrofit.RxActionManagerImpl

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

abstract class HttpRxObserver<T> : Observer<T>, HttpRequestListener {

    private var mTag = ""
    private var isLoading = false
    private var isInit = false
    var iBaseView: IBaseView? = null

    fun isDisposed(): Boolean {
        // An untagged observer is never registered, so it reports disposed; otherwise the
        // manager's state for the tag decides.
        return if (mTag.isEmpty()) true else RxActionManagerImpl.getInstance().isDisposed(mTag)
    }

    constructor()

    constructor(tag:String){
        this.mTag = tag
    }

    /**
     * showLoading drives the showLoading/closeLoading pair and isInit drives
     * initLoading/closeInitLoading; both default to false.
     */
    constructor(tag:String, iBaseView: IBaseView, showLoading:Boolean = false, isInit:Boolean = false){
        this.mTag = tag
        this.iBaseView = iBaseView
        this.isLoading = showLoading
        this.isInit = isInit
    }

    override fun onError(e: Throwable) {
        iBaseView?.closeLoading()
        if (isInit){
            iBaseView?.closeInitLoading()
        }
        RxActionManagerImpl.getInstance().remove(mTag)
        val msg: String
        if (e is ApiException) {
            // e is smart-cast to ApiException here, so this calls the overridable hook rather than
            // this method again.
            onError(e)
            msg = e.msg
        } else {
            // Other throwables are wrapped with ExceptionEngine.UN_KNOWN_ERROR so the hook always
            // receives an ApiException, while the toast shows a fixed network-error text.
            onError(ApiException(e, ExceptionEngine.UN_KNOWN_ERROR))
            msg = "网络错误"
        }
        iBaseView?.showToast(msg)
    }

    override fun onComplete() {
        // Indicators are closed only for a BaseActivity that is not destroyed or a BaseFragment
        // whose view still exists; a null or any other IBaseView returns early.
        if (iBaseView is BaseActivity) {
            if ((iBaseView as BaseActivity).isDestroy) return
        } else if (iBaseView is BaseFragment) {
            if ((iBaseView as BaseFragment).isDestroyView()) return
        } else return
        iBaseView?.closeLoading()
        iBaseView?.closeInitLoading()
    }

    override fun onSubscribe(d: Disposable) {
        // When offline, the upstream is disposed and the ApiException hook is called directly with
        // code 403, so the indicator cleanup and tag removal in onError(Throwable) do not run and
        // the tag is never registered.
        if (!LiveNetworkMonitor().isConnected()) {
            iBaseView?.showToast("网络状态错误")
            d.dispose()
            // 网络异常
            onError(ApiException(403, "网络状态错误"))
        } else {
            if (isLoading)
                iBaseView?.showLoading()
            if (isInit)
                iBaseView?.initLoading()
            if (mTag.isNotEmpty())
                RxActionManagerImpl.getInstance().add(mTag, d)
            onStart(d)
        }
    }

    override fun onNext(t: T) {
        if (isLoading){
            iBaseView?.closeLoading()
        }
        if (isInit){
            // Handler() binds to the calling thread's Looper, which is the main thread when
            // delivery goes through observeOn(mainThread); the init indicator closes after 1000
            // ms.
            Handler().postDelayed(object : Runnable{
                override fun run() {
                    iBaseView?.closeInitLoading()
                }
            }, 1000)
        }
        if (mTag.isNotEmpty())
            RxActionManagerImpl.getInstance().remove(mTag)
        onSuccess(t)
    }

    /**
     * 成功返回
     *
     * @param response HttpResponse
     */
    protected abstract fun onSuccess(response: T)

    /**
     * 错误处理
     * @param e
     */
    protected open fun onError(e: ApiException) {

    }

    /**
     * 开始
     * @param d
     */
    protected open fun onStart(d: Disposable) {

    }

    /**
     * Untagged observers ignore cancel, while tagged ones close their indicators and ask
     * RxActionManagerImpl to cancel the tag.
     */
    override fun cancel() {
        if (mTag.isNotEmpty()){
            if (isLoading)
                iBaseView?.closeLoading()
            if (isInit)
                iBaseView?.closeInitLoading()
            RxActionManagerImpl.getInstance().cancel(mTag)
        }
    }

}
