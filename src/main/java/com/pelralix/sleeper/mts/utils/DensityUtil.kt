package com.pelralix.sleeper.mts.utils

import android.content.Context

object DensityUtil {

    /**
     * dp to px, rounded.
     */
    @JvmStatic
    fun dip2px(context: Context, dpValue: Float): Int {
        return (dpValue * context.resources.displayMetrics.density + 0.5f).toInt()
    }
}
