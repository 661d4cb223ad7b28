package com.pelralix.sleeper.mts.utils

import android.content.Context

object AppUtil {

    fun getPackageName(context: Context): String = context.packageName

    /**
     * The versionName of the installed app, "" when unknown.
     */
    fun getAppVersionName(context: Context): String {
        return context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
    }
}
