/*
 * Declares one callback that hands the view a mutable list of file key strings.
 */
package com.pelralix.sleeper.zsqs.mvp.iview

import com.pelralix.sleeper.mts.base.IBaseView

interface IImageUpView : IBaseView {
    fun upFileSuccess(fileKeyList: MutableList<String>)
}
