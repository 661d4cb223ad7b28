package com.pelralix.sleeper.secondexpect.zlibrary

import android.content.res.Resources

/**
 * Screen size in px, refreshed by every BaseActivity.onCreate.
 */
object ScreenUtil {
    var width = 0
    var height = 0

    /**
     * dp to px with the system density, so no Context is needed; rounds to the nearest pixel.
     */
    fun dp2px(dp: Int): Int = (dp * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
}
