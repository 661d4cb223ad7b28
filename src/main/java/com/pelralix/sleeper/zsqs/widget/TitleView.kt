/*
 * A title bar that inflates view_title into itself on construction. Callers then set it up with
 * initTitle and the left and right setters. Each setter makes its child visible, fills it, and
 * attaches a click handler that forwards to TitleClickListener. The interface methods have empty
 * defaults, so a caller implements only the side it uses. Both setRightText overloads and
 * setRightImage write to tvRight, so the last call made replaces the earlier click listener.
 */
package com.pelralix.sleeper.zsqs.widget

import android.app.Activity
import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.pelralix.sleeper.mts.utils.DensityUtil
import com.pelralix.sleeper.zsqs.R

class TitleView (context: Context, attributeSet : AttributeSet) : RelativeLayout(context, attributeSet) {

    init {
        LayoutInflater.from(context).inflate(R.layout.view_title, this, true)
    }

    fun initTitle (title: String, activity: Activity? = null) {
        findViewById<TextView>(R.id.tvTitle).text = title
        // Without an activity, the back icon keeps its layout visibility and gets no handler; with
        // one, tapping it finishes that activity.
        if (activity != null) {
            findViewById<ImageView>(R.id.ivBack).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.ivBack).setOnClickListener {
                activity.finish()
            }
        }
    }

    fun setLeftText (msg: String, listener: TitleClickListener?, color : Int? = null) {
        findViewById<TextView>(R.id.tvLeft).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tvLeft).text = msg
        // color is a color resource id passed to getColor, not an ARGB value; null keeps the
        // layout's text color.
        if (color != null) {
            findViewById<TextView>(R.id.tvLeft).setTextColor(resources.getColor(color))
        }
        findViewById<TextView>(R.id.tvLeft)
                .setOnClickListener {
                    listener?.onLeftClick()
                }
    }

    fun setRightText (msg: String, listener : TitleClickListener?) {
        findViewById<TextView>(R.id.tvRight).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tvRight).text = msg
        findViewById<TextView>(R.id.tvRight)
            .setOnClickListener {
                listener?.onRightClick()
            }
    }

    /**
     * A two-argument call resolves to the overload above, because Kotlin prefers the candidate
     * that needs no default value; this one runs only when color is passed.
     */
    fun setRightText (msg: String, listener: TitleClickListener?, color : Int? = null) {
        findViewById<TextView>(R.id.tvRight).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tvRight).text = msg
        if (color != null) {
            findViewById<TextView>(R.id.tvRight).setTextColor(resources.getColor(color))
        }
        findViewById<TextView>(R.id.tvRight)
                .setOnClickListener {
                    listener?.onRightClick()
                }
    }

    fun setRightImage (rightSrc : Int, listener: TitleClickListener, width : Float = 21f, height : Float = 21f) {
        val drawable : Drawable = resources.getDrawable(rightSrc)
        findViewById<TextView>(R.id.tvRight).visibility = View.VISIBLE
        // setCompoundDrawables draws with the drawable's own bounds, so they are set here from the
        // dp sizes (21 by default) through DensityUtil.dip2px; any existing text stays beside the
        // image.
        drawable.setBounds(0, 0, DensityUtil.dip2px(context, width), DensityUtil.dip2px(context, height))
        findViewById<TextView>(R.id.tvRight).setCompoundDrawables(null, null, drawable, null)
        findViewById<TextView>(R.id.tvRight)
            .setOnClickListener {
                listener.onRightClick()
            }
    }

    fun setLeftView (iconTz : Int, listener: TitleClickListener) {
        findViewById<ImageView>(R.id.ivLeft).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.ivLeft).setImageResource(iconTz)
        findViewById<ImageView>(R.id.ivLeft).setOnClickListener {
            listener.onLeftClick()
        }
    }

    interface TitleClickListener {
        fun onRightClick() {}
        fun onLeftClick() {}
    }
}
