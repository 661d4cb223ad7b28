package com.pelralix.sleeper.secondexpect.zlibrary

import android.graphics.Rect
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

/**
 * Spaces the items of a list or grid. Orientation and span count come from the RecyclerView's
 * layout manager (mode 0, the only mode callers use).
 * - itemSpacing (px) goes between neighbouring items, along and across the scroll direction.
 * - isGrid also puts itemSpacing on the two outer sides across the scroll direction, so a
 *   one-column list becomes inset cards.
 * - edgeSpacing (px) is the gap before the first row and after the last one.
 */
class MineItemDecoration(val itemDecorationMode: Int, val isGrid: Boolean, val itemSpacing: Int, val edgeSpacing: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) return
        val layoutManager = parent.layoutManager
        val spanCount = (layoutManager as? GridLayoutManager)?.spanCount ?: 1
        val vertical = (layoutManager as? LinearLayoutManager)?.orientation != LinearLayoutManager.HORIZONTAL
        val column = position % spanCount
        val row = position / spanCount
        val lastRow = (state.itemCount - 1) / spanCount

        // Along the scroll direction: the edge gap before the first row, itemSpacing before the
        // others, and the edge gap after the last row.
        val before = if (row == 0) edgeSpacing else itemSpacing
        val after = if (row == lastRow) edgeSpacing else 0
        // Across it: columns share the spacing so that every column keeps the same width.
        val start: Int
        val end: Int
        if (isGrid) {
            start = itemSpacing - column * itemSpacing / spanCount
            end = (column + 1) * itemSpacing / spanCount
        } else {
            start = column * itemSpacing / spanCount
            end = itemSpacing - (column + 1) * itemSpacing / spanCount
        }
        if (vertical) outRect.set(start, before, end, after) else outRect.set(before, start, after, end)
    }
}
