/*
 * Fetches offline course lists, either by city, time and type filters or by a single mid value.
 * Both methods build an observer that passes the result list to iview.onList, then subscribe it to
 * the matching courseApi call. courselist first turns UI filter labels into the values the API
 * takes.
 */
package com.pelralix.sleeper.secondexpect.presenter.iview

import com.pelralix.sleeper.mts.base.BasePresenter
import com.pelralix.sleeper.mts.http.observe.HttpRxObservable
import com.pelralix.sleeper.mts.http.observe.HttpRxObserver
import com.pelralix.sleeper.mts.http.retrofit.HttpResponse
import com.pelralix.sleeper.secondexpect.activity.OfflineCourseActivity
import com.pelralix.sleeper.zsqs.entity.CourseEntity
import com.pelralix.sleeper.zsqs.http.ApiUtils

class OfflineCoursePresenter(activity: OfflineCourseActivity, val iview: OfflineCourseView) : BasePresenter<OfflineCourseActivity, OfflineCourseView>(activity, iview) {

    fun courselist(city: String, time: String, type: String) {
        val observer = object : HttpRxObserver<HttpResponse<List<CourseEntity>>>("forgetPasswordApi", iview, true) {
            override fun onSuccess(data: HttpResponse<List<CourseEntity>>) {
                iview.onList(data.result)
            }
        }
        // The parameters are shadowed by vars so that each label can be replaced before the
        // request is built.
        var city = city
        var time = time
        var type = type
        // Map the filter labels shown in the UI to the codes the API expects
        if (city == "全国")
            city = ""
        // Both "全部时间" and "不限" clear the time filter. "本周" becomes "1" and "本月" becomes "2". Any
        // other label is sent unchanged.
        if (time == "全部时间" || time == "不限")
            time = ""
        else if (time == "本周")
            time = "1"
        else if (time == "本月")
            time = "2"
        // "全部课程" gives "", and the three named courses give "1", "2" and "3". An unmatched type
        // string is sent unchanged.
        if (type == "全部课程")
            type = ""
        else if (type == "《睿智情商》")
            type = "1"
        else if (type == "《孕未来》")
            type = "2"
        else if (type == "《新中国式家长学堂》")
            type = "3"
        HttpRxObservable.getObservable(ApiUtils.courseApi.offlineList(city, time, type), getActivity()).subscribe(observer)
    }

    /**
     * mid is sent unchanged, with none of the label mapping used by courselist.
     */
    fun courselistInst(mid: String) {
        val observer = object : HttpRxObserver<HttpResponse<List<CourseEntity>>>("forgetPasswordApi", iview, true) {
            override fun onSuccess(data: HttpResponse<List<CourseEntity>>) {
                iview.onList(data.result)
            }
        }
        HttpRxObservable.getObservable(ApiUtils.courseApi.offlineListInst(mid), getActivity()).subscribe(observer)
    }

}
