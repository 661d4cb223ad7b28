/*
 * Pages through a chapter's comments and posts new ones, feeding both results to the comment
 * screen. Fetching forwards each page, or fires an error callback. Posting builds a local
 * CommentEntity from the stored user and the submitted text once the server accepts it. This lets
 * the view show the new comment without fetching the page again.
 */
package com.pelralix.sleeper.zsqs.mvp.presenter

import android.annotation.SuppressLint
import com.pelralix.sleeper.mts.base.BasePresenter
import com.pelralix.sleeper.mts.http.exception.ApiException
import com.pelralix.sleeper.mts.http.observe.HttpRxObservable
import com.pelralix.sleeper.mts.http.observe.HttpRxObserver
import com.pelralix.sleeper.mts.http.retrofit.HttpResponse
import com.pelralix.sleeper.mts.utils.SharePreferencesUtil
import com.pelralix.sleeper.zsqs.entity.CommentEntity
import com.pelralix.sleeper.zsqs.entity.PageEntity
import com.pelralix.sleeper.zsqs.entity.UserEntity
import com.pelralix.sleeper.zsqs.http.ApiUtils
import com.pelralix.sleeper.zsqs.mvp.activity.course.CommentActivity
import com.pelralix.sleeper.zsqs.mvp.iview.ICommentView
import java.text.SimpleDateFormat
import java.util.Date

class CommentPresenter(activity: CommentActivity, val iview: ICommentView)
    : BasePresenter<CommentActivity, ICommentView>(activity, iview) {

    /**
     * 获取评论分页
     */
    fun getCommentPage(page: Int, chapterId: Int) {
        HttpRxObservable.getObservable(ApiUtils.courseApi.getCommentPageApi(page, chapterId), activity)
                .subscribe(object : HttpRxObserver<HttpResponse<PageEntity<CommentEntity>>>("getCommentPageApi", iview, false) {
                    override fun onSuccess(response: HttpResponse<PageEntity<CommentEntity>>) {
                        iview.getCommentPageSuccess(response.result)
                    }

                    override fun onError(e: ApiException) {
                        super.onError(e)
                        iview.getCommentError()
                    }
                })
    }

    /**
     * 添加评论
     */
    fun addComment(content: String, chapterId: Int) {
        HttpRxObservable.getObservable(ApiUtils.courseApi.addComment(content, chapterId), activity)
                .subscribe(object : HttpRxObserver<HttpResponse<Any>>("addCommentApi", iview, true) {
                    @SuppressLint("SimpleDateFormat")
                    override fun onSuccess(response: HttpResponse<Any>) {
                        // The value read from preferences must be a non-null UserEntity, because
                        // the plain cast accepts nothing else.
                        val user = SharePreferencesUtil.getUser() as UserEntity
                        // The entity is assembled locally instead of being read from the response.
                        // It holds id 0, the user's name and avatar, the posted text, today's date
                        // formatted as yyyy-MM-dd, and the chapter id as a string, so chapterId 12
                        // becomes "12".
                        val commentEntity = CommentEntity(
                                0,
                                user.name,
                                content,
                                SimpleDateFormat("yyyy-MM-dd").format(Date()),
                                chapterId.toString(),
                                user.headUrl)
                        iview.addCommentSuccess(commentEntity)
                    }
                })
    }
}
