package com.pelralix.sleeper.mts.tools.logger

import com.orhanobut.logger.Logger

/**
 * Thin wrapper over Logger (its adapter is installed in App.onCreate).
 */
object MLogger {

    fun e(msg: String) {
        Logger.e(msg)
    }

    fun i(msg: String) {
        Logger.i(msg)
    }
}
