/*
 * Declares how a view receives a UserEntity, or a bare failure signal without detail.
 */
package com.pelralix.sleeper.zsqs.mvp.iview

import com.pelralix.sleeper.mts.base.IBaseView
import com.pelralix.sleeper.zsqs.entity.UserEntity

interface IMyView : IBaseView {
    fun userInfoSuccess(result: UserEntity)

    fun userInfoError()
}
