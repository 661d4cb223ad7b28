package com.pelralix.sleeper.mts.base

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.trello.rxlifecycle2.components.support.RxFragment

/**
 * Same contract as BaseActivity for fragments; the loading and toast calls go to the host
 * BaseActivity.
 */
abstract class BaseFragment : RxFragment(), IBaseView {

    lateinit var mActivity: Activity
    private var destroyView = false

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        mActivity = context as Activity
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        destroyView = false
        return inflater.inflate(initLayout(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initView reads the arguments that initBundleData uses, which initDate needs in turn.
        initView()
        initBundleData(savedInstanceState)
        initDate()
    }

    override fun onDestroyView() {
        destroyView = true
        super.onDestroyView()
    }

    fun isDestroyView(): Boolean = destroyView

    fun goActivity(clazz: Class<*>, map: Map<String, Any> = mapOf()) {
        (mActivity as BaseActivity).goActivity(clazz, map)
    }

    override fun showLoading() {
        (mActivity as? BaseActivity)?.showLoading()
    }

    override fun showLoading(msg: String) {
        (mActivity as? BaseActivity)?.showLoading(msg)
    }

    override fun closeLoading() {
        (mActivity as? BaseActivity)?.closeLoading()
    }

    override fun initLoading() {
        (mActivity as? BaseActivity)?.initLoading()
    }

    override fun closeInitLoading() {
        (mActivity as? BaseActivity)?.closeInitLoading()
    }

    override fun showToast(msg: String) {
        (mActivity as? BaseActivity)?.showToast(msg)
    }

    override fun initError() {
        (mActivity as? BaseActivity)?.initError()
    }

    abstract fun initLayout(): Int

    abstract fun initView()

    abstract fun initBundleData(savedInstanceState: Bundle?)

    abstract fun initDate()
}
