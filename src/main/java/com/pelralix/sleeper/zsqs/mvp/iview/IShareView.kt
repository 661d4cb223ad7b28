/*
 * Declares one callback that passes the view a plain String result, with no failure callback.
 */
package com.pelralix.sleeper.zsqs.mvp.iview

import com.pelralix.sleeper.mts.base.IBaseView

interface IShareView : IBaseView {
    /**
     * 获取分享秘钥成功
     */
    fun getShareSuccess(result: String)
}
