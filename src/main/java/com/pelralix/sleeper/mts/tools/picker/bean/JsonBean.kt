package com.pelralix.sleeper.mts.tools.picker.bean

/**
 * One province of province.json: {"name":..,"cityList":[{"name":..,"area":[..]}]}.
 */
class JsonBean {

    var name: String = ""
    var cityList: List<CityBean> = listOf()

    class CityBean {
        var name: String = ""
        var area: List<String>? = null
    }
}
