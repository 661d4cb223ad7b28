/*
 * Declares callbacks that deliver a list of MultiItemEntity items, typed for a multi-type list
 * adapter, or a failure signal.
 */
package com.pelralix.sleeper.zsqs.mvp.iview

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.pelralix.sleeper.mts.base.IBaseView

interface IOfflineView : IBaseView {
    fun getOfflineListApiSuccess(dataList: List<MultiItemEntity>)

    fun getOfflineListApiError()
}
