package com.pelralix.sleeper.zsqs.mvp.iview

import com.pelralix.sleeper.mts.base.IBaseView

/**
 * 修改密码页面的View接口
 */
interface IUserChangePasswordView : IBaseView {

    /**
     * 密码修改成功
     */
    fun changePasswordSuccess()
}
