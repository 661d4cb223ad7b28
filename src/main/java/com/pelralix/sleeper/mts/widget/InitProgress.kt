/*
 * Full-screen progress dialog that inflates init_progress once in its initializer, keeps its
 * message TextView and turns off window animations when created. setMessage changes the shown text
 * at any point after construction.
 */
package com.pelralix.sleeper.mts.widget

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.pelralix.sleeper.zsqs.R

//初始化进度对话框
class InitProgress(context: Context, theme: Int = R.style.dialogutil_list_style) : Dialog(context, theme) {


    var tvMessage: TextView? = null

    init {
        // The layout is inflated without a parent, so its size comes from setContentView.
        val root = LayoutInflater.from(context).inflate(R.layout.init_progress, null)
        tvMessage = root.findViewById<View>(R.id.tv_message) as TextView
        setContentView(root, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
    }


    /**
     * Runs on the first show or create, so the no-animation style is in place before the window
     * first appears.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window?.setWindowAnimations(R.style.NoAnimationDialog)
    }

    fun setMessage(message: String) {
        if (tvMessage != null) {
            tvMessage!!.text = message
        }
    }


    fun setTitle(activity: Activity) {

    }

}
