/*
 * Declares a single callback for feedback submission, with no data and no failure counterpart.
 */
package com.pelralix.sleeper.zsqs.mvp.iview

import com.pelralix.sleeper.mts.base.IBaseView

interface IFeedbackView : IBaseView {
    /**
     * 反馈内容提交成功
     */
    fun addFedBackSuccess()
}
