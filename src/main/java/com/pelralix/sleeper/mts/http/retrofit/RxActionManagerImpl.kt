/*
 * Process-wide registry that maps tags to Disposables. add keeps one Disposable per tag and
 * replaces an earlier one without disposing it. cancel disposes the entry and drops it, while
 * remove only drops it.
 */
package com.pelralix.sleeper.mts.http.retrofit

import android.annotation.TargetApi
import android.os.Build
import android.support.v4.util.ArrayMap

import io.reactivex.disposables.Disposable

class RxActionManagerImpl private constructor() : RxActionManager<Any> {
    companion object {
        /**
         * Volatile, so double-checked creation in getInstance publishes a fully built instance.
         */
        @Volatile
        private var mInstance: RxActionManagerImpl? = null

        fun getInstance(): RxActionManagerImpl {
            if (mInstance == null)
                synchronized(RxActionManagerImpl::class.java) {
                    if (mInstance == null)
                        mInstance = RxActionManagerImpl()
                }
            return mInstance!!
        }
    }

    /**
     * Keys match by equals/hashCode, so equal tags share one slot.
     */
    private val mMaps = ArrayMap<Any, Disposable>()

    @TargetApi(Build.VERSION_CODES.KITKAT)
    override fun add(tag: Any, disposable: Disposable) {
        mMaps[tag] = disposable
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    override fun remove(tag: Any) {
        if (!mMaps.isEmpty()) {
            mMaps.remove(tag)
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    override fun cancel(tag: Any) {
        if (mMaps.isEmpty()) {
            return
        }

        if (mMaps[tag] == null) {
            return
        }

        // dispose is skipped if it has already run, and the entry is removed either way.
        if (mMaps[tag]?.isDisposed != true) {
            mMaps[tag]?.dispose()
        }
        mMaps.remove(tag)
    }

    /**
     * An unknown tag reports true, so an untracked subscription reads as finished.
     */
    fun isDisposed(tag: Any): Boolean = if (!mMaps.isEmpty() && mMaps[tag] != null) {
        mMaps[tag]?.isDisposed != false
    } else {
        true
    }
}
