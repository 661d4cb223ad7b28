package com.pelralix.sleeper.mts.tools.picker

import android.content.Context

object GetJsonDataUtil {

    /**
     * Reads a text file from assets, e.g. "province.json".
     */
    @JvmStatic
    fun getJson(context: Context, fileName: String): String {
        return context.assets.open(fileName).bufferedReader().use { it.readText() }
    }
}
