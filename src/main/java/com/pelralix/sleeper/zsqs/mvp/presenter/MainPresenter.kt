/*
 * Handles the main screen's version check and the upload of per-chapter times for the course now
 * held by the app's music view. checkUp forwards the VersionEntity to IMainView. update builds a
 * ChapterTimeEntity, turns it into a JSON string and posts it, ignoring a successful reply.
 */
package com.pelralix.sleeper.zsqs.mvp.presenter

import com.google.gson.Gson
import com.google.gson.JsonParser
import com.pelralix.sleeper.mts.base.BasePresenter
import com.pelralix.sleeper.mts.http.observe.HttpRxObservable
import com.pelralix.sleeper.mts.http.observe.HttpRxObserver
import com.pelralix.sleeper.mts.http.retrofit.HttpResponse
import com.pelralix.sleeper.mts.utils.SharePreferencesUtil
import com.pelralix.sleeper.secondexpect.entity.ChapterTimeEntity
import com.pelralix.sleeper.secondexpect.entity.ChapterTimeListEntity
import com.pelralix.sleeper.secondexpect.util.DataUtil
import com.pelralix.sleeper.zsqs.App
import com.pelralix.sleeper.zsqs.entity.ChapterEntity
import com.pelralix.sleeper.zsqs.entity.VersionEntity
import com.pelralix.sleeper.zsqs.http.ApiUtils
import com.pelralix.sleeper.zsqs.mvp.activity.MainActivity
import com.pelralix.sleeper.zsqs.mvp.iview.IMainView

class MainPresenter(activity: MainActivity, val iMainView: IMainView) : BasePresenter<MainActivity, IMainView>(activity, iMainView) {
    
    /**
     * 版本检测
     */
    fun checkUp() {
        val o = object : HttpRxObserver<HttpResponse<VersionEntity>>("checkUpApi", iMainView, showLoading = true) {
            override fun onSuccess(response: HttpResponse<VersionEntity>) {
                iMainView.checkUpSuccess(response.result)
            }
        }
        
        HttpRxObservable.getObservable(ApiUtils.loginApi.checkUp(), activity).subscribe(o)
    }
    
    /**
     * Example: chapters with ids 7 and 9 give two ChapterTimeListEntity items with ids "7" and "9"
     * and their times, in clist order.
     */
    fun update(clist: MutableList<ChapterEntity>) {
        DataUtil.log("update")
        val list = ArrayList<ChapterTimeListEntity>()
        // For an empty clist the range 0..-1 is empty, so the loop never runs and an empty list is
        // sent.
        for (i in 0..(clist.size - 1)) {
            list.add(ChapterTimeListEntity(clist[i].id.toString(),clist[i].time))
        }
        // musicView!! throws if no music view is set, before any request is built.
        val entity = ChapterTimeEntity(SharePreferencesUtil.getUid(), App.appInstance.musicView!!.musicUrl.id, list)
        
        DataUtil.log(Gson().toJson(entity))
        
        val jsonParser = JsonParser()
        // The entity is serialized, parsed back into a JsonObject and serialized once more for the
        // request; that last string is the body sent.
        val jsonObj = jsonParser.parse(Gson().toJson(entity)).asJsonObject
        
        DataUtil.log(Gson().toJson(jsonObj))
        
        // onSuccess is empty, so the view hears nothing when the upload succeeds.
        val o = object : HttpRxObserver<HttpResponse<Any>>("courseDetailApi", iMainView, showLoading = false) {
            override fun onSuccess(response: HttpResponse<Any>) {
                
            }
        }
        HttpRxObservable.getObservable(ApiUtils.courseApi.updateCourse(Gson().toJson(jsonObj)), activity).subscribe(o)
    }
}
