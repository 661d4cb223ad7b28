/*
 * LinearLayout that wraps its children into rows. onMeasure measures each child at its natural
 * size and packs children left to right into RowView objects until the next one would exceed the
 * inner width. It then sums row heights, padding and vertical gaps for its own height. onLayout
 * reads the rowViews list built by the last measure pass and places each row below the previous
 * one. Horizontal spacing starts at 0 and is set in dp through setHorizontalSpacing; vertical
 * spacing is fixed at 10dp.
 */
package com.pelralix.sleeper.mts.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.pelralix.sleeper.mts.utils.DensityUtil

/**
 * 自动换行的linearlayout
 */
class RatioLinearLayout(context: Context, attributeSet: AttributeSet) : LinearLayout(context, attributeSet) {
    /**
     * Rebuilt on every onMeasure and read by onLayout, so layout follows the most recent measure.
     */
    private val rowViews = ArrayList<RowView>()
    private var horizontalSpacing = 0
    private var verticalSpacing = 0

    init {
       verticalSpacing = DensityUtil.dip2px(context,10f)
    }

    /**
     * 设置item之间的水平间距
     *
     * @param horizontalSpacing_dp
     */
    fun setHorizontalSpacing(horizontalSpacing_dp: Int) {
        // Converted to pixels here. It is only used by the next measure and layout pass, which
        // this call does not request.
        this.horizontalSpacing = DensityUtil.dip2px(context, horizontalSpacing_dp.toFloat())
    }


    inner class RowView {
        private val lineViews = ArrayList<View>()
        /**
         * 该行控件的总高度，包换内边距
         */
        var rowHeight = 0
            private set
        /**
         * 该行控件的总宽度，包括内边距
         */
        var rowWidth = 0
            private set

        fun getRowViews(): List<View> {
            return lineViews
        }

        /**
         * 添加控件进行该行
         *
         * @param view
         */
        fun addChildView(view: View) {
            if (lineViews.contains(view)) {
                return
            }

            // 阻止触摸事件穿透; a child's own click handler is kept.
            if (!view.hasOnClickListeners()) view.setOnClickListener { }

            // The first child adds no gap: children 100px and 80px wide with 10px spacing give
            // 100, then 190.
            if (lineViews.size == 0) {
                rowWidth = view.measuredWidth
            } else {
                rowWidth += view.measuredWidth + horizontalSpacing
            }

            rowHeight = Math.max(view.measuredHeight, rowHeight)
            lineViews.add(view)
        }
    }


    @SuppressLint("DrawAllocation")
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        /* 设置容易控件自己的高度 */
        rowViews.clear()

        val parentWidth = View.MeasureSpec.getSize(widthMeasureSpec)
        var availableWidth = parentWidth - paddingLeft - paddingRight

        var rowView: RowView? = null

        val childCount = childCount
        for (i in 0 until childCount) {
            val childView = getChildAt(i)

            // A spec of 0 is UNSPECIFIED, so each child reports its own preferred size regardless
            // of the parent's width.
            childView.measure(0, 0)

            val tempRowView: RowView = rowView ?: RowView()
            rowView = tempRowView

            if (tempRowView.getRowViews().isEmpty()) {
                tempRowView.addChildView(childView)
            } else {

                // Starts a new row when the child would overflow availableWidth. A child wider than
                // availableWidth still gets a row of its own.
                if (tempRowView.rowWidth + horizontalSpacing + childView.measuredWidth > availableWidth) {
                    rowViews.add(tempRowView)
                    rowView = RowView()
                    rowView.addChildView(childView)
                } else {
                    tempRowView.addChildView(childView)
                }

            }

            // Earlier rows are added only when they overflow, so the open row is added after the
            // last child.
            if (i == childCount - 1) {
                rowViews.add(rowView)
            }
        }

        /* 测量容器高度 */
        var childHeight = 0
        for (rowView in rowViews) {
            childHeight += rowView.rowHeight
        }

        // Rows 40px and 50px tall with 30px vertical spacing and no padding measure 40 + 50 + 30 =
        // 120px.
        childHeight += paddingTop + paddingBottom + (rowViews.size - 1) * verticalSpacing
        setMeasuredDimension(parentWidth, childHeight)

        // With no children the list is empty and (size - 1) would subtract one spacing, so the
        // size is reset to 0 x 0.
        if(childCount == 0){
            setMeasuredDimension(0,0)
        }
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // super.onLayout first places children as a LinearLayout; the loop below then overrides
        // each position.
        super.onLayout(changed, l, t, r, b)

        val left = paddingLeft
        var top = paddingTop

        for (i in 0 until rowViews.size) {
            val rowView = rowViews[i]
            if (i > 0) {
                top += rowViews[i - 1].rowHeight + verticalSpacing
            }

            val rowChildViews = rowView.getRowViews()
            for (j in rowChildViews.indices) {
                val childView = rowChildViews[j]

                if (j == 0) {
                    childView.layout(
                        left, top, left + childView.measuredWidth,
                        top + childView.measuredHeight
                    )
                } else {
                    val preView = rowChildViews[j - 1]
                    // Later children take the previous view's top and bottom, so every child in a
                    // row is laid out with the first child's height, not its own.
                    val childleft = preView.right + horizontalSpacing

                    childView.layout(
                        childleft, preView.top, childleft + childView.measuredWidth,
                        preView.bottom
                    )
                }

            }
        }
    }

}
