/*
 * Fetches one page of notices for the notice list screen and passes the PageEntity<NoticeEntity>
 * to INoticeListView, or calls noticePageError after the base error handling when the request
 * fails.
 */
package com.pelralix.sleeper.zsqs.mvp.presenter

import com.pelralix.sleeper.mts.base.BasePresenter
import com.pelralix.sleeper.mts.http.exception.ApiException
import com.pelralix.sleeper.mts.http.observe.HttpRxObservable
import com.pelralix.sleeper.mts.http.observe.HttpRxObserver
import com.pelralix.sleeper.mts.http.retrofit.HttpResponse
import com.pelralix.sleeper.zsqs.entity.NoticeEntity
import com.pelralix.sleeper.zsqs.entity.PageEntity
import com.pelralix.sleeper.zsqs.http.ApiUtils
import com.pelralix.sleeper.zsqs.mvp.activity.notice.NoticeListActivity
import com.pelralix.sleeper.zsqs.mvp.iview.INoticeListView

class NoticeListPresenter(activity: NoticeListActivity, val iview: INoticeListView) : BasePresenter<NoticeListActivity, INoticeListView>(activity, iview) {
    
    /**
     * 获取公告列表
     */
    fun noticePage(page: Int) {

        
        // showLoading is false here, unlike the login calls.
        val o = object : HttpRxObserver<HttpResponse<PageEntity<NoticeEntity>>>("noticePageApi", iview, showLoading = false) {
            override fun onSuccess(response: HttpResponse<PageEntity<NoticeEntity>>) {
                iview.noticePageSuccess(response.result)
            }
    
            override fun onError(e: ApiException) {
                super.onError(e)
                // The view gets no exception, only the signal that this page failed.
                iview.noticePageError()
            }
        }
        HttpRxObservable.getObservable(ApiUtils.mainApi.noticePage(page), activity)
                .subscribe(o)
    }
    
}
