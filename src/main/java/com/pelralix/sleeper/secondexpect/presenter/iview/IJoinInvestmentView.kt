/*
 * Callback that the join presenter invokes once the join request succeeds.
 */
package com.pelralix.sleeper.secondexpect.presenter.iview

import com.pelralix.sleeper.mts.base.IBaseView

interface IJoinInvestmentView : IBaseView {
    fun join()
}
