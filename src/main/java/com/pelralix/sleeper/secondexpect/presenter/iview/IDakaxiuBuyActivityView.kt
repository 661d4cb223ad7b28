/*
 * View for the purchase screen. buy receives the payment entity, and checkInvitationCodeSuccess
 * receives the code's owner, or null when none matches.
 */
package com.pelralix.sleeper.secondexpect.presenter.iview

import com.pelralix.sleeper.mts.base.IBaseView
import com.pelralix.sleeper.secondexpect.adapter.PayEntity
import com.pelralix.sleeper.zsqs.entity.UserEntity

interface IDakaxiuBuyActivityView : IBaseView {

    fun buy(payEntity: PayEntity)
    fun checkInvitationCodeSuccess(user: UserEntity?)
}
