/*
 * Progress dialog, themed MDialog by default, that inflates layout_progress without a title bar
 * and exposes setMessage to change its text.
 */
package com.pelralix.sleeper.mts.widget

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.widget.LinearLayout
import android.widget.TextView
import com.pelralix.sleeper.zsqs.R

//加载进度对话框
class LoadProgress(context: Context, theme: Int = R.style.MDialog) : Dialog(context, theme) {


    var tvMessage: TextView? = null

    init {
        val root = LayoutInflater.from(context).inflate(R.layout.layout_progress, null)
        tvMessage = root.findViewById<View>(R.id.tv_message) as TextView
        // Must come before setContentView; requesting a window feature after content is added
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(root, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
    }


    fun setMessage(message: String) {
        if (tvMessage != null) {
            tvMessage!!.text = message
        }
    }

}
