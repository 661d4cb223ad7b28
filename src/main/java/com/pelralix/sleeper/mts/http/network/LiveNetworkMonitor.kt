package com.pelralix.sleeper.mts.http.network

import android.content.Context
import android.net.ConnectivityManager
import com.pelralix.sleeper.zsqs.App

/**
 * Asks the system whether a network connection is up right now.
 */
class LiveNetworkMonitor {

    fun isConnected(): Boolean {
        val manager = App.appInstance.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return manager.activeNetworkInfo?.isConnected == true
    }
}
