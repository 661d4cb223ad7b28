/*
 * Shows a list of offline courses in one of two modes, chosen by the "isInst" intent extra. With
 * the extra set, it loads one institution's courses by the "id" extra. Otherwise it asks for
 * location permission, takes a Baidu location fix to fill the city filter, and then refreshes. It
 * also lets the user pick city, time and type filters from three popup windows. Every refresh goes
 * through onRefreshing to the presenter, which answers through onList to fill the adapter and end
 * the refresh animation. setClickColor keeps the three popups and the header highlight in step.
 */
package com.pelralix.sleeper.secondexpect.activity

import android.Manifest
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.PopupWindow

import com.ajguan.library.EasyRefreshLayout
import com.ajguan.library.LoadModel
import com.baidu.location.BDLocationListener
import com.baidu.location.LocationClient
import com.baidu.location.LocationClientOption
import com.pelralix.sleeper.mts.base.BaseActivity
import com.pelralix.sleeper.secondexpect.adapter.CourseAdapter
import com.pelralix.sleeper.secondexpect.presenter.iview.OfflineCoursePresenter
import com.pelralix.sleeper.secondexpect.presenter.iview.OfflineCourseView
import com.pelralix.sleeper.secondexpect.util.DialogUtil
import com.pelralix.sleeper.secondexpect.zlibrary.MineItemDecoration
import com.pelralix.sleeper.secondexpect.zlibrary.ScreenUtil
import com.pelralix.sleeper.zsqs.App
import com.pelralix.sleeper.zsqs.R
import com.pelralix.sleeper.zsqs.entity.CourseEntity
import com.tbruyelle.rxpermissions2.RxPermissions
import kotlinx.android.synthetic.main.activity_offline_course.*

class OfflineCourseActivity : BaseActivity(), OfflineCourseView, EasyRefreshLayout.EasyEvent, View.OnClickListener ,DialogUtil.PopClickListener<String> {

    override fun getContentViewId(): Int = R.layout.activity_offline_course
    private var courseAdapter: CourseAdapter? = null
    private val offlineCoursePresenter by lazy { OfflineCoursePresenter(this, this) }
    var popCity: PopupWindow? = null
    var popTime: PopupWindow? = null
    var popType: PopupWindow? = null
    // Starts as the nationwide label and is replaced by province plus city once a fix arrives; it
    // is passed to the city popup.
    var currentLocal="全国"
    override fun initView() {
        titleView.initTitle(if(intent.getBooleanExtra("isInst", false)){"园所全部活动"}else{"线下学堂"}, this)
        offlineSore.visibility=if(intent.getBooleanExtra("isInst", false)) View.GONE else View.VISIBLE
        offlineCity.setOnClickListener(this)
        offlineTime.setOnClickListener(this)
        offlineType.setOnClickListener(this)

        courseAdapter = CourseAdapter(4, 0)
        rvofflineschool.layoutManager = LinearLayoutManager(this)
        // Guards against stacking a second spacing decoration if initView runs again on the same
        // RecyclerView.
        if (rvofflineschool.itemDecorationCount == 0) {
            rvofflineschool.addItemDecoration(MineItemDecoration(itemDecorationMode = 0, isGrid = false, itemSpacing = ScreenUtil.dp2px(10), edgeSpacing = 0))
        }
        courseAdapter?.bindToRecyclerView(rvofflineschool)
        easyLayout.addEasyEvent(this)
        // Paging is off, so onLoadMore stays empty and every load replaces the whole list.
        easyLayout.setLoadMoreModel(LoadModel.NONE)
    }


    override fun initBundleData() {
        if(intent.getBooleanExtra("isInst", false)){
            easyLayout.autoRefresh()
        }else {
            // requestEachCombined emits a single result for both permissions, and it is granted
            // only when both are. Both denial branches still refresh, so the list loads with
            // whatever the filter labels hold.
            RxPermissions(this).requestEachCombined(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION).subscribe {
                if (it.granted) {
                    val option = LocationClientOption().apply {
                        setIsNeedAddress(true)
                        setOpenGps(true)
                        setLocationMode(LocationClientOption.LocationMode.Battery_Saving)
                        setCoorType("gcj02")
                        // A scan span of 0 asks the client for a single location rather than
                        // periodic updates.
                        setScanSpan(0)
                    }
                    // The listener is registered before start so the first fix is not missed.
                    mLocationClient.registerLocationListener(locationListener)
                    mLocationClient.locOption = option
                    mLocationClient.start()
                } else {
                    if (it.shouldShowRequestPermissionRationale) {
                        showToast("您已拒绝权限申请")
                        easyLayout.autoRefresh()
                    } else {
                        showToast("您已拒绝权限申请，请前往设置>应用管理>权限管理打开权限")
                        easyLayout.autoRefresh()
                    }
                }
            }
        }
    }

    internal val mLocationClient: LocationClient by lazy {
        LocationClient(App.appInstance)
    }

    private val locationListener = BDLocationListener {
        // The city is written into the label because onRefreshing reads the city filter from that
        // text.
        currentLocal=it.province+it.city
        offlineCitytv.text=it.city
        easyLayout.autoRefresh()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering and stopping here keeps the app-wide client from calling back into a
        // destroyed activity.
        mLocationClient.unRegisterLocationListener(locationListener)
        mLocationClient.stop()
    }


    override fun onRefreshing() {
        if(intent.getBooleanExtra("isInst", false)){
            offlineCoursePresenter.courselistInst(intent.getStringExtra("id"))
        }else{
            // All three filters come straight from the label texts, so the filters are whatever
            // the labels currently show.
            offlineCoursePresenter.courselist(offlineCitytv.text.toString(),offlineTimetv.text.toString(),offlineTypetv.text.toString())
        }
    }

    override fun onLoadMore() {

    }

    override fun onList(courseList: List<CourseEntity>) {
        courseList.forEach {
            // Every entry is tagged with item type 22 before the list reaches the adapter, so the
            // adapter can pick the matching layout for it.
            it.itemtype = 22
        }
        courseAdapter?.setNewData(courseList)
        easyLayout.refreshComplete()
    }
    override fun onClick(p0:View?) {
        when(p0?.id){
            R.id.offlineCity->{
                // Each DialogUtil helper gets the current window, or null on the first click, and
                // its result replaces it. The highlight index then follows whether that window
                // ended up showing.
                popCity=DialogUtil.popCity(this,popCity, offlineCity,this,currentLocal)
                popCity?.setOnDismissListener { setClickColor(-1) }
                setClickColor(if (popCity!!.isShowing) 0 else -1)
            }
            R.id.offlineTime->{
                popTime=DialogUtil.popTime(this,popTime, offlineTime,this)
                popTime?.setOnDismissListener { setClickColor(-1) }
                setClickColor(if (popTime!!.isShowing) 1 else -1)
            }
            R.id.offlineType->{
                popType=DialogUtil.popType(this,popType, offlineType,this)
                popType?.setOnDismissListener { setClickColor(-1) }
                setClickColor(if (popType!!.isShowing) 2 else -1)
            }
        }
    }

    // i is the index of the highlighted filter: 0 city, 1 time, 2 type, or -1 for none. For i=1,
    // popCity and popType are dismissed, and the time label turns accent-coloured with the yellow
    // arrow. With -1 no popup is dismissed, and all three labels return to the dark colour.
    private fun setClickColor(i: Int) {
        if(i>-1&&i!=0){
            popCity?.dismiss()
        }
        if(i>-1&&i!=1){
            popTime?.dismiss()
        }
        if(i>-1&&i!=2){
            popType?.dismiss()
        }
        offlineCitytv.setTextColor(App.appInstance.resources.getColor(if(i==0){R.color.colorAccent}else{R.color.textColorDark}))
        offlineCityarrow.setImageResource(if(i==0){R.mipmap.second_arrow_yellow}else{R.mipmap.second_arrow})
        offlineTimetv.setTextColor(App.appInstance.resources.getColor(if(i==1){R.color.colorAccent}else{R.color.textColorDark}))
        offlineTimearrow.setImageResource(if(i==1){R.mipmap.second_arrow_yellow}else{R.mipmap.second_arrow})
        offlineTypetv.setTextColor(App.appInstance.resources.getColor(if(i==2){R.color.colorAccent}else{R.color.textColorDark}))
        offlineTypearrow.setImageResource(if(i==2){R.mipmap.second_arrow_yellow}else{R.mipmap.second_arrow})
    }

    // type 1, 2 and 3 map to city, time and type. The chosen text goes into the label first, then
    // onClick repeats that header's handling so popup and highlight update, and the list refreshes
    // with the new label.
    override fun click(type: Int, t: String?) {
        when(type){
            1->{
                offlineCitytv.text=t
                onClick(offlineCity)
            }
            2->{
                offlineTimetv.text=t
                onClick(offlineTime)
            }
            3->{
                offlineTypetv.text=t
                onClick(offlineType)
            }
        }
        easyLayout.autoRefresh()
    }

}
