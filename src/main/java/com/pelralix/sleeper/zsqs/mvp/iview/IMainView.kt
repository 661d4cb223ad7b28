/*
 * Declares one callback that delivers a VersionEntity; no failure counterpart is declared.
 */
package com.pelralix.sleeper.zsqs.mvp.iview

import com.pelralix.sleeper.mts.base.IBaseView
import com.pelralix.sleeper.zsqs.entity.VersionEntity

interface IMainView : IBaseView {
    /**
     * 检查更新成功
     */
    fun checkUpSuccess(result: VersionEntity)
}
