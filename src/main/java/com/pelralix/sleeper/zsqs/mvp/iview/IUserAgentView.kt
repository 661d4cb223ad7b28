/*
 * Declares one callback that delivers an AgentWalletEntity; no failure callback is declared.
 */
package com.pelralix.sleeper.zsqs.mvp.iview

import com.pelralix.sleeper.mts.base.IBaseView
import com.pelralix.sleeper.zsqs.entity.AgentWalletEntity

interface IUserAgentView : IBaseView {
    fun initAgentApiSuccess(result: AgentWalletEntity)
}
