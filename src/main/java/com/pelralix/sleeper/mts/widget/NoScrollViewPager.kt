/*
 * ViewPager whose swipe paging is off until setScroll(true). While off, it never intercepts
 * touches, so children still get them, and its onTouchEvent consumes any that reach it.
 */
package com.pelralix.sleeper.mts.widget

import android.content.Context
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.view.MotionEvent

class NoScrollViewPager : ViewPager {
    /**
     * Starts false, so a new pager cannot be swiped; setCurrentItem still changes pages.
     */
    private var isScroll = false

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context) : super(context)

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        if (isScroll) {
            return super.onInterceptTouchEvent(ev)
        }
        return false
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        if (isScroll) {
            return super.onTouchEvent(ev)
        }
        return true
    }

    fun setScroll(scroll: Boolean) {
        isScroll = scroll
    }
}
