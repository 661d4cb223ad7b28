package com.pelralix.sleeper.zsqs.mvp.iview

import com.pelralix.sleeper.mts.base.IBaseView

/**
 * @desc 用户信息编辑界面的View接口
 */
interface IEditUserView : IBaseView {
    /**
     * 用户信息编辑
     */
    fun updateConsumerSuccess()
}
