/*
 * Shows a list loaded by OfflinePresenter.getOfflineList, filtered by province and course type,
 * whose success callback replaces the adapter data. Setup binds the list and loads it once with
 * the default province. Then, after the location permission result, the list reloads once from a
 * single location fix, or straight away if permission is refused. Picker choices change the
 * province or type and reload the same way. onDestroy detaches the location listener and stops the
 * client.
 */
package com.pelralix.sleeper.zsqs.mvp.fragment.main

import android.Manifest
import android.annotation.SuppressLint
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import com.ajguan.library.EasyRefreshLayout
import com.baidu.location.BDLocationListener
import com.baidu.location.LocationClient
import com.baidu.location.LocationClientOption
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.pelralix.sleeper.mts.base.BaseFragment
import com.pelralix.sleeper.mts.tools.picker.PickerUtil
import com.pelralix.sleeper.mts.tools.picker.PlacePicker
import com.pelralix.sleeper.zsqs.App
import com.pelralix.sleeper.zsqs.R
import com.pelralix.sleeper.zsqs.adapter.OfflineAdapter
import com.pelralix.sleeper.zsqs.mvp.iview.IOfflineView
import com.pelralix.sleeper.zsqs.mvp.presenter.OfflinePresenter
import com.pelralix.sleeper.zsqs.widget.TitleView
import com.tbruyelle.rxpermissions2.RxPermissions
import kotlinx.android.synthetic.main.fragment_offline.*

class OfflineFragment : BaseFragment(), EasyRefreshLayout.EasyEvent, IOfflineView,
    TitleView.TitleClickListener, PlacePicker.ChangePlaceListener {

    companion object {
        @JvmStatic
        fun newInstance() = OfflineFragment()
    }

    // Default province filter, sent on every refresh; the province picker or a located province
    // replaces it.
    var province: String = "辽宁省"
    // Empty means no type filter; only the type picker sets it.
    var type: String = ""
    // Built on first use; its pItems supply the province picker's entries.
    val placePicker: PlacePicker by lazy {
        PlacePicker(mActivity, this)
    }
    private val offlineAdapter = OfflineAdapter()
    private val offlinePresenter: OfflinePresenter by lazy {
        OfflinePresenter(this, this)
    }
    // Built against the application instance on first access, which is either the
    // granted-permission branch or onDestroy.
    private val mLocationClient: LocationClient by lazy {
        LocationClient(App.appInstance)
    }

    // Uses the located province as the filter and reloads the list; a fix without an address
    // keeps the current province.
    private val locationListener = BDLocationListener {
        province = it.province ?: province
        type_province.text = province
        onRefreshing()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Undoes the registration and start done in the granted branch of initBundleData.
        mLocationClient.unRegisterLocationListener(locationListener)
        mLocationClient.stop()
    }

    override fun initLayout(): Int = R.layout.fragment_offline

    override fun initView() {
        type_title.text = "线下情商课"
        type_province.text = "地区"
        type_type.text = "课程"

        // Picking a province updates the label and reloads with the new filter.
        type_province.setOnClickListener {
            PickerUtil(mActivity).listPickerView(mActivity, "地点选择", placePicker.pItems,
                object : PickerUtil.SectionSelectListener {
                    override fun onSelected(options1: Int, options2: Int, name: String) {
                        province = name
                        type_province.text = province
                        onRefreshing()
                    }
                })
        }

        type_type.setOnClickListener {
            PickerUtil(mActivity).listPickerView(mActivity, "课程类型",
                arrayListOf("全部", "《睿智情商》", "《孕未来》", "《新中国式家长学堂》"),
                object : PickerUtil.SectionSelectListener {
                    override fun onSelected(options1: Int, options2: Int, name: String) {
                        // The first entry maps to an empty type, so the request carries no type
                        // filter; the label still shows the picked name.
                        type = if (name == "全部") "" else name
                        type_type.text = name
                        onRefreshing()
                    }
                })
        }
    }

    override fun initDate() {}

    @SuppressLint("CheckResult")
    override fun initBundleData(savedInstanceState: Bundle?) {
        offlineRecycleView.layoutManager = LinearLayoutManager(mActivity)
        // The adapter is bound before the first refresh so the success callback has a RecyclerView
        // to fill.
        offlineAdapter.bindToRecyclerView(offlineRecycleView)
        // First load uses the default province, before any location result.
        onRefreshing()

        // requestEachCombined emits one combined result, granted only when both permissions are
        // granted.
        RxPermissions(this).requestEachCombined(
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION
        ).subscribe {
            when {
                it.granted -> {
                    LocationClientOption().apply {
                        // An address is requested so the fix carries a province; scan span 0 gives
                        // no periodic updates.
                        setIsNeedAddress(true)
                        setOpenGps(true)
                        locationMode = LocationClientOption.LocationMode.Battery_Saving
                        setCoorType("gcj02")
                        setScanSpan(0)
                    }.also { option ->
                        // Use the located province as the filter and reload the list
                        mLocationClient.registerLocationListener(locationListener)
                        mLocationClient.setLocOption(option)
                        mLocationClient.start()
                    }
                }
                // Refused but still askable: the list reloads with the current filters anyway.
                it.shouldShowRequestPermissionRationale -> {
                    showToast("您已拒绝权限申请")
                    onRefreshing()
                }
                else -> {
                    showToast("您已拒绝权限申请，请前往设置>应用管理>权限管理打开权限")
                    onRefreshing()
                }
            }
        }
    }

    override fun onRefreshing() {
        // Always asks for page 1, with empty strings in the two middle arguments; onLoadMore does
        // nothing, so there is no paging.
        offlinePresenter.getOfflineList(1, province, "", "", type)
    }

    override fun onLoadMore() {}

    override fun getOfflineListApiSuccess(dataList: List<MultiItemEntity>) {
        // Replaces the whole list rather than appending.
        offlineAdapter.setNewData(dataList)
    }

    override fun getOfflineListApiError() {}

    override fun onLeftClick() {}

    override fun onRightClick() {}

    // Province changes arrive through the list picker callback in initView, so this hook is left
    // empty.
    override fun onChange(province: String?, city: String?, area: String?) {}

}
