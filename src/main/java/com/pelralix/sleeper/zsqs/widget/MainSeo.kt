/*
 * A compound view that inflates its own layout on construction and then offers two hooks: initView
 * sends taps on two child areas to a SeoClickListener, and change shows or hides a dot image.
 */
package com.pelralix.sleeper.zsqs.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.pelralix.sleeper.zsqs.R

class MainSeo (context : Context, attributeSet: AttributeSet)
    : LinearLayout(context, attributeSet) {

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_seo_main, this, true)
    }

    fun initView (listener: SeoClickListener) {
        findViewById<LinearLayout>(R.id.llSeo).setOnClickListener {
            listener.onSeoClick()
        }
        findViewById<RelativeLayout>(R.id.rlNews).setOnClickListener {
            listener.onNewsClick()
        }
    }

    fun change (isNew : Boolean) {
        val ovalView : ImageView = findViewById(R.id.ivOval)
        // GONE rather than INVISIBLE, so the hidden dot takes up no layout space.
        ovalView.visibility = if (isNew) View.VISIBLE else View.GONE
    }

    interface SeoClickListener {
        fun onSeoClick()
        fun onNewsClick()
    }
}
