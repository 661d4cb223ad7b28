package com.pelralix.sleeper.zsqs.mvp.iview

import com.pelralix.sleeper.mts.base.IBaseView

/**
 * @desc 用户修改手机页面的View接口
 */
interface IUserChangePhoneView : IBaseView {
    /**
     * 开始倒计时
     */
    fun startTime()

    /**
     * 更换手机号成功
     */
    fun updatePhoneSuccess(phone: String)
}
