/*
 * View interface that adds nothing to IBaseView.
 */
package com.pelralix.sleeper.secondexpect.presenter.iview

import com.pelralix.sleeper.mts.base.IBaseView

interface IMusicFragmentView : IBaseView {
}
