/*
 * Reports chapter play times to the server and asks it to set up a chapter, both as
 * fire-and-forget requests. update turns each ChapterEntity into a ChapterTimeListEntity and wraps
 * the list with the stored user id and the id of App's current musicView.musicUrl. It then sends
 * the result as a JSON string through courseApi.updateCourse. initChapter sends only the chapter
 * id. Neither success callback reads the response.
 */
package com.pelralix.sleeper.secondexpect.presenter.iview

import com.google.gson.Gson
import com.google.gson.JsonParser
import com.pelralix.sleeper.mts.base.BasePresenter
import com.pelralix.sleeper.mts.http.observe.HttpRxObservable
import com.pelralix.sleeper.mts.http.observe.HttpRxObserver
import com.pelralix.sleeper.mts.http.retrofit.HttpResponse
import com.pelralix.sleeper.mts.utils.SharePreferencesUtil
import com.pelralix.sleeper.secondexpect.entity.ChapterTimeEntity
import com.pelralix.sleeper.secondexpect.entity.ChapterTimeListEntity
import com.pelralix.sleeper.secondexpect.fragment.MusicFragment
import com.pelralix.sleeper.secondexpect.util.DataUtil
import com.pelralix.sleeper.zsqs.App
import com.pelralix.sleeper.zsqs.entity.ChapterEntity
import com.pelralix.sleeper.zsqs.http.ApiUtils

class MusicFragmentPresenter(val fragment: MusicFragment, val iview: IMusicFragmentView) : BasePresenter<MusicFragment, IMusicFragmentView>(fragment, iview) {

    fun update(clist: List<ChapterEntity>) {
        DataUtil.log("update")
        val list = ArrayList<ChapterTimeListEntity>()
        // An empty clist gives the empty range 0..-1, so the request still goes out with an empty
        // list.
        for (i in 0..clist.size-1) {
            // Chapter ids are sent as strings, for example id 7 becomes "7"; time is copied as is.
            list.add(ChapterTimeListEntity(""+clist[i].id, clist[i].time))
        }
        // App.appInstance.musicView must be non-null here, or the !! throws before any request is
        // built.
        val entity = ChapterTimeEntity(SharePreferencesUtil.getUid(), App.appInstance.musicView!!.musicUrl.id, list)
        DataUtil.log(Gson().toJson(entity))
        val `object` = JsonParser().parse(Gson().toJson(entity)).asJsonObject
        DataUtil.log(Gson().toJson(`object`))
        val observer = object: HttpRxObserver<HttpResponse<Any>>("courseDetailApi", iview, false) {
            override fun onSuccess(data: HttpResponse<Any>) {
            }
        }
        HttpRxObservable.getObservable(ApiUtils.courseApi.updateCourse(Gson().toJson(`object`)), fragment).subscribe(observer)
    }

    fun initChapter(chapterId: Int) {
        val observer = object: HttpRxObserver<HttpResponse<ChapterEntity>>("initChapterApi", iview, false, true) {
            override fun onSuccess(data: HttpResponse<ChapterEntity>) {
            }
        }
        HttpRxObservable.getObservable(ApiUtils.courseApi.initChapter(chapterId), getActivity()).subscribe(observer)
    }

}
