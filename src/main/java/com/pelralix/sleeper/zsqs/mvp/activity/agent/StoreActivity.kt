/*
 * Collects a store certification form and submits it through StorePresenter. All three image slots
 * use one shared path: each click sets imgMode and calls choose, the file from onImageGet goes to
 * ImageUpPresenter, and upFileSuccess reads imgMode to send the returned URL either to the store
 * image or to one of two four-column adapters. The region comes from PlacePicker through onChange,
 * and the course type comes from a fixed list picker. The business text comes from
 * ListStringActivity under request code 1901.
 */
package com.pelralix.sleeper.zsqs.mvp.activity.agent

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.GridLayoutManager
import com.pelralix.sleeper.mts.base.BaseActivity
import com.pelralix.sleeper.mts.tools.glide.GlideUtil
import com.pelralix.sleeper.mts.tools.picker.PickerUtil
import com.pelralix.sleeper.mts.tools.picker.PlacePicker
import com.pelralix.sleeper.zsqs.R
import com.pelralix.sleeper.zsqs.adapter.UpImageAdapter
import com.pelralix.sleeper.zsqs.entity.AppealEntity
import com.pelralix.sleeper.zsqs.mvp.activity.ListStringActivity
import com.pelralix.sleeper.zsqs.mvp.iview.IImageUpView
import com.pelralix.sleeper.zsqs.mvp.iview.IStoreView
import com.pelralix.sleeper.zsqs.mvp.presenter.ImageUpPresenter
import com.pelralix.sleeper.zsqs.mvp.presenter.StorePresenter
import com.trello.rxlifecycle2.android.ActivityEvent
import kotlinx.android.synthetic.main.activity_store.*
import java.io.File

/**
 * 店铺 认证
 */

class StoreActivity : BaseActivity(), IStoreView, IImageUpView, PlacePicker.ChangePlaceListener {

    /**
     * Codes: 1 is the store image, 2 is the ID card list and 3 is the business licence list. The
     * starting value -1 matches no branch in upFileSuccess, so an upload result that arrives
     * before any image click is dropped.
     */
    var imgMode = -1    // 图片状态
    private val idCardAdapter: UpImageAdapter by lazy { UpImageAdapter(this) }  // 身份证
    private val enterpriseAdapter: UpImageAdapter by lazy { UpImageAdapter(this) }  // 营业执照
    private val imgPresenter: ImageUpPresenter<ActivityEvent> by lazy { ImageUpPresenter<ActivityEvent>(this, this) }
    private val presenter: StorePresenter by lazy { StorePresenter(this, this) }
    val placePicker: PlacePicker by lazy { PlacePicker(this, this) }    // 地址选择器
    val pickerUtil by lazy { PickerUtil(this) }
    /**
     * Keeps only the latest store image URL, so a second upload replaces the first. It stays empty
     * until an upload succeeds and is submitted as it is.
     */
    private var img: String = ""      // 店铺图片


    override fun onChange(province: String?, city: String?, area: String?) {
        // 地址
        placeText.text = "$province-$city-$area"
    }

    override fun getContentViewId() = R.layout.activity_store

    override fun initBundleData() {

    }

    override fun initView() {
        titleView.initTitle("店铺认证", this)

        addImg.setOnClickListener {
            imgMode = 1
            choose(1)
        }

        idCardImg.setOnClickListener {
            imgMode = 2
            choose(1)
        }

        enterpriseImg.setOnClickListener {
            imgMode = 3
            choose(1)
        }

        submitBtn.setOnClickListener {
            // Each image list is sent as the result of its toString(), and the region is sent as
            // the text shown in placeText.
            presenter.addStore(nameEdit.text.toString(),
                    addressEdit.text.toString(),
                    phoneEdit.text.toString(),
                    idCardAdapter.data.toString(),
                    img,
                    courseText.text.toString(),
                    businessText.text.toString(),
                    enterpriseAdapter.data.toString(),
                    placeText.text.toString())

        }

        placeText.setOnClickListener {
            placePicker.showPickerView()
        }
        courseText.setOnClickListener {
            // The index is ignored and only the chosen label is shown.
            pickerUtil.listPickerView(mContext, "课程类型", arrayListOf("《睿智情商》", "《孕未来》", "《新中国式家长学堂》"), { index, _, newText ->
                courseText.text = newText
            })
        }
        businessText.setOnClickListener {
            startActivityForResult(Intent(mContext, ListStringActivity::class.java), 1901)
        }

        // Four thumbnails per row.
        rcIdCardImg.layoutManager = GridLayoutManager(mContext, 4)
        idCardAdapter.bindToRecyclerView(rcIdCardImg)
        rcEnterpriseImg.layoutManager = GridLayoutManager(mContext, 4)
        enterpriseAdapter.bindToRecyclerView(rcEnterpriseImg)

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled result or a missing Intent leaves businessText unchanged.
        if (requestCode == 1901 && resultCode == Activity.RESULT_OK && data != null) {
            val appealList = data.getParcelableArrayListExtra<AppealEntity>("appealList")
            val textArray = StringBuilder()
            val idArray = StringBuilder()

            // For example, items with texts A and B build "A,B,", which is trimmed to "A,B".
            for (item in appealList) {
                textArray.append(item.text)
                textArray.append(",")
                idArray.append(item.id)
                idArray.append(",")
            }

            // The trailing comma exists only when the list has items, so an empty list skips the
            // deletion and clears businessText.
            if (textArray.endsWith(",")) {
                textArray.deleteCharAt(textArray.lastIndex);
                idArray.deleteCharAt(idArray.lastIndex);
            }

            businessText.text = textArray

        }
    }

    override fun onImageGet(file: File) {
        super.onImageGet(file)
        // The uploaded URLs come back through upFileSuccess.
        imgPresenter.upFile(file)
    }

    override fun upFileSuccess(list: MutableList<String>) {
        // Only the first returned URL is used, whatever the slot.
        if (list.isNotEmpty()) {
            when (imgMode) {
                1 -> {
                    img = list[0]
                    GlideUtil.ImageLoad(mContext, img, addImg)
                }
                2 -> idCardAdapter.addData(list[0])
                3 -> enterpriseAdapter.addData(list[0])
            }
        }
    }

    /**
     * Shows a success toast and then closes the activity.
     */
    override fun addStoreSuccess() {
        showToast("申请成功")
        finish()
    }


}
