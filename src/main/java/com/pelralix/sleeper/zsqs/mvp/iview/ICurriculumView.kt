/*
 * Declares a success callback that carries an IndexEntity and a separate, argument-free initFinish
 * callback.
 */
package com.pelralix.sleeper.zsqs.mvp.iview

import com.pelralix.sleeper.mts.base.IBaseView
import com.pelralix.sleeper.zsqs.entity.IndexEntity

interface ICurriculumView : IBaseView {
    fun initSuccess(result: IndexEntity)

    fun initFinish()
}
