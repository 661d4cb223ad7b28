package com.pelralix.sleeper.zsqs.util

import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View

/**
 * The same offsets, in px, around every item.
 */
class DetailItemDecoration(val left: Int, val right: Int, val top: Int, val bottom: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.set(left, top, right, bottom)
    }
}
