/*
 * Declares how a view receives one page of LecturerEntity items, or a failure signal without
 * detail.
 */
package com.pelralix.sleeper.zsqs.mvp.iview

import com.pelralix.sleeper.mts.base.IBaseView
import com.pelralix.sleeper.zsqs.entity.LecturerEntity
import com.pelralix.sleeper.zsqs.entity.PageEntity

interface ILecturerView : IBaseView {
    fun lecturerListSuccess(result: PageEntity<LecturerEntity>)

    fun lecturerListError()
}
