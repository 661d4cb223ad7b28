/*
 * Declares how a view receives a ChildLevelEntity result or a failure signal, alongside whatever
 * IBaseView requires.
 */
package com.pelralix.sleeper.zsqs.mvp.iview

import com.pelralix.sleeper.mts.base.IBaseView
import com.pelralix.sleeper.zsqs.entity.ChildLevelEntity

interface IAgentUserView : IBaseView {
    /**
     * 获取列表成功
     */
    fun getLevelSuccess(result: ChildLevelEntity)

    /**
     * 获取列表失败
     */
    fun getLevelError()
}
