package com.pelralix.sleeper.mts.tools.listener

import android.os.Bundle

/**
 * Follows the lifecycle of a BaseActivity.
 */
interface LifeCycleListener {

    fun onCreate(savedInstanceState: Bundle?)

    fun onStart()

    fun onRestart()

    fun onResume()

    fun onPause()

    fun onStop()

    fun onDestroy()
}
