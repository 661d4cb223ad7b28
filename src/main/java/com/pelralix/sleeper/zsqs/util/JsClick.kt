/*
 * Bridges web page JavaScript to the app, exposing userClick through the @JavascriptInterface
 * annotation.
 */
package com.pelralix.sleeper.zsqs.util

import android.webkit.JavascriptInterface
import com.pelralix.sleeper.mts.base.BaseActivity

class JsClick(private val aid: String, val uname: String, val userHead: String, val activity: BaseActivity) {

    @JavascriptInterface
    fun userClick() {

    }
}
