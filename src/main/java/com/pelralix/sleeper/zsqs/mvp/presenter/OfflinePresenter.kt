/*
 * Fetches one page of offline entries filtered by province, city, area and type, and reports
 * either the list or getOfflineListApiError to IOfflineView.
 */
package com.pelralix.sleeper.zsqs.mvp.presenter

import com.pelralix.sleeper.mts.base.BasePresenter
import com.pelralix.sleeper.mts.http.exception.ApiException
import com.pelralix.sleeper.mts.http.observe.HttpRxObservable
import com.pelralix.sleeper.mts.http.observe.HttpRxObserver
import com.pelralix.sleeper.mts.http.retrofit.HttpResponse
import com.pelralix.sleeper.zsqs.entity.OfflineEntity
import com.pelralix.sleeper.zsqs.http.ApiUtils
import com.pelralix.sleeper.zsqs.mvp.fragment.main.OfflineFragment
import com.pelralix.sleeper.zsqs.mvp.iview.IOfflineView

class OfflinePresenter(val fragment: OfflineFragment, val iview: IOfflineView) : BasePresenter<OfflineFragment, IOfflineView>(fragment, iview) {
    
    fun getOfflineList(page: Int, province: String, city: String, area: String, type: String) {
        
        // Created afresh on each call, so the view receives only this call's page, never entries
        // from earlier pages.
        val list = ArrayList<OfflineEntity>()
        
        val o = object : HttpRxObserver<HttpResponse<List<OfflineEntity>>>("getOfflineListApi",iview, true) {
            override fun onSuccess(response: HttpResponse<List<OfflineEntity>>) {

                // Copies response.result into the local list before handing it on, so the view
                // gets this ArrayList rather than the response's own list.
                list.addAll(response.result)
                
                iview.getOfflineListApiSuccess(list)
            }
    
            override fun onError(e: ApiException) {
                super.onError(e)
                iview.getOfflineListApiError()
            }
        }
        
        HttpRxObservable.getObservable(ApiUtils.mainApi.getOfflineList(page, province, city, area, type), activity)
                .subscribe(o)

    }
    
}
