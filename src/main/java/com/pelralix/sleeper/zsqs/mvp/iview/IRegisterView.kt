/*
 * Declares callbacks for a delivered code together with its phone string, and for completed
 * registration.
 */
package com.pelralix.sleeper.zsqs.mvp.iview

import com.pelralix.sleeper.mts.base.IBaseView

interface IRegisterView : IBaseView {

    /**
     * 获取验证码成功
     */
    fun getCodeSuccess(code: String, phone: String)

    /**
     * 注册成功
     */
    fun registerSuccess()
}
