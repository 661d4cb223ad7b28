package com.pelralix.sleeper.mts.tools.picker

import android.app.Activity
import android.app.AlertDialog
import com.google.gson.Gson
import com.pelralix.sleeper.mts.tools.picker.bean.JsonBean

/**
 * Province -> city -> area picker over assets/province.json, in three plain dialogs.
 */
class PlacePicker(private val activity: Activity, private val listener: ChangePlaceListener) {

    private val provinces: List<JsonBean> =
            Gson().fromJson(GetJsonDataUtil.getJson(activity, "province.json"), Array<JsonBean>::class.java).toList()

    /**
     * The province names.
     */
    val pItems: ArrayList<String> = ArrayList(provinces.map { it.name })

    fun showPickerView() {
        pick("选择省份", pItems) { p ->
            val province = provinces[p]
            pick("选择城市", province.cityList.map { it.name }) { c ->
                val city = province.cityList.getOrNull(c)
                val areas = city?.area ?: listOf()
                pick("选择区县", areas) { a ->
                    listener.onChange(province.name, city?.name ?: "", areas.getOrNull(a) ?: "")
                }
            }
        }
    }

    /**
     * An empty list skips its dialog and reports index -1.
     */
    private fun pick(title: String, items: List<String>, onPick: (Int) -> Unit) {
        if (items.isEmpty()) {
            onPick(-1)
            return
        }
        AlertDialog.Builder(activity)
                .setTitle(title)
                .setItems(items.toTypedArray()) { _, which -> onPick(which) }
                .show()
    }

    interface ChangePlaceListener {
        fun onChange(province: String?, city: String?, area: String?)
    }
}
