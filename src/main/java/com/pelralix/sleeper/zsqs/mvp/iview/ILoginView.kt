package com.pelralix.sleeper.zsqs.mvp.iview

import com.pelralix.sleeper.mts.base.IBaseView
import com.pelralix.sleeper.zsqs.entity.UserEntity

/**
 * 登录界面的View接口
 */
interface ILoginView : IBaseView {
    /**
     * 账号密码验证通过后成功登录
     */
    fun loginSuccess(user: UserEntity)
}
