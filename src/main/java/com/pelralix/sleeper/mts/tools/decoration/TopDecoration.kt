/*
 * Item decoration that adds a top gap before the first list item only and leaves every other item
 * with the default offsets.
 */
package com.pelralix.sleeper.mts.tools.decoration

import android.content.Context
import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import com.pelralix.sleeper.mts.utils.DensityUtil

class TopDecoration(val size:Float, val context: Context) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, itemPosition: Int, parent: RecyclerView) {
        if (itemPosition==0){
            // size is passed through DensityUtil.dip2px for this context before it is used as the
            // top inset.
            outRect.set(0,DensityUtil.dip2px(context,size),0,0)
        }else{
            super.getItemOffsets(outRect, itemPosition, parent)
        }
    }
}
