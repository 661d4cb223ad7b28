package com.pelralix.sleeper.zsqs.mvp.iview

import com.pelralix.sleeper.mts.base.IBaseView

/**
 * @desc 类描述 验证码统一标准接口
 */
interface ICodeView : IBaseView {
    /**
     * 开始启动倒计时
     */
    fun startTime()
}
