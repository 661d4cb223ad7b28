/*
 * Declares callbacks through which a view receives ModEntity lists, WxPayEntity or AliPayEntity
 * data, a purchase result value and invitation-code lookups.
 */
package com.pelralix.sleeper.zsqs.mvp.iview

import com.pelralix.sleeper.mts.base.IBaseView
import com.pelralix.sleeper.zsqs.entity.AliPayEntity
import com.pelralix.sleeper.zsqs.entity.ModEntity
import com.pelralix.sleeper.zsqs.entity.UserEntity
import com.pelralix.sleeper.zsqs.entity.WxPayEntity

interface ICoursePayView : IBaseView {
    fun getModListSuccess(result: List<ModEntity>)

    fun wxPaySuccess(result: WxPayEntity)

    fun aliPaySuccess(result: AliPayEntity)

    /**
     * This interface does not fix what the Int means, so implementers must agree on it with
     * whoever calls this method.
     */
    fun buySuccess(value: Int)

    /**
     * 验证邀请码是否存在
     */
    fun checkInvitationCodeSuccess(result: UserEntity?)

}
