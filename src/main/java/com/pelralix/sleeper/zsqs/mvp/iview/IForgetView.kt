/*
 * Declares a single argument-free callback; failures have no counterpart in this interface.
 */
package com.pelralix.sleeper.zsqs.mvp.iview

import com.pelralix.sleeper.mts.base.IBaseView

interface IForgetView : IBaseView {
    /**
     * 修改忘记密码成功
     */
    fun forgetPasswordSuccess()
}
