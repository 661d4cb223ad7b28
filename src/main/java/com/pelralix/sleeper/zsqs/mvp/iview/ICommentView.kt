/*
 * Declares callbacks for one newly added CommentEntity, for a page of comments, and for a failure
 * signal without detail.
 */
package com.pelralix.sleeper.zsqs.mvp.iview

import com.pelralix.sleeper.mts.base.IBaseView
import com.pelralix.sleeper.zsqs.entity.CommentEntity
import com.pelralix.sleeper.zsqs.entity.PageEntity

interface ICommentView : IBaseView {
    fun addCommentSuccess(commentEntity: CommentEntity)
    fun getCommentPageSuccess(result: PageEntity<CommentEntity>)
    fun getCommentError()
}
