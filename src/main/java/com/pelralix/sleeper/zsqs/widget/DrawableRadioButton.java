/*
 * Radio button that sizes its compound drawables from layout attributes rather than from their
 * intrinsic sizes. The setCompoundDrawablesWithIntrinsicBounds override caches the four drawables.
 * init reads the eight sizes and applies them to whatever is cached by then. Each onDraw
 * recomputes vertically offset bounds for the left and right drawables and writes them back before
 * the button paints.
 */
package com.pelralix.sleeper.zsqs.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.RadioButton;

import com.pelralix.sleeper.mts.utils.DensityUtil;
import com.pelralix.sleeper.zsqs.R;

@SuppressLint("AppCompatCustomView")
public class DrawableRadioButton extends RadioButton {
    private int widthRight = 0;   //drawableRight宽度
    private int heightRight = 0;  //drawableRight高度
    /**
     * Sizes in pixels; the constructor fills all eight from attributes, replacing these zero
     * defaults.
     */
    private int widthLeft = 0;
    private int heightLeft = 0;
    private int widthTop = 0;
    private int heightTop = 0;
    private int widthBottom = 0;
    private int heightBottom = 0;

    /**
     * Last drawables passed to setCompoundDrawablesWithIntrinsicBounds, kept so setDrawables can
     * resize them; each may be null.
     */
    private Drawable left;
    private Drawable right;
    private Drawable top;
    private Drawable bottom;

    /**
     * Never reassigned in this class, so onDraw always takes the centering branch.
     */
    private boolean isCenter = true;

    public DrawableRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DrawableRadioButton);

        // Every size falls back to 20 dp converted to pixels.
        widthRight = a.getDimensionPixelOffset(R.styleable.DrawableRadioButton_widthRight,DensityUtil.dip2px(context, 20));
        heightRight = a.getDimensionPixelOffset(R.styleable.DrawableRadioButton_heightRight,DensityUtil.dip2px(context, 20));
        widthLeft = a.getDimensionPixelOffset(R.styleable.DrawableRadioButton_widthLeft,DensityUtil.dip2px(context, 20));
        heightLeft = a.getDimensionPixelOffset(R.styleable.DrawableRadioButton_heightLeft,DensityUtil.dip2px(context, 20));
        widthTop = a.getDimensionPixelOffset(R.styleable.DrawableRadioButton_widthTop,DensityUtil.dip2px(context, 20));
        heightTop = a.getDimensionPixelOffset(R.styleable.DrawableRadioButton_heightTop,DensityUtil.dip2px(context, 20));
        widthBottom = a.getDimensionPixelOffset(R.styleable.DrawableRadioButton_widthBottom,DensityUtil.dip2px(context, 20));
        heightBottom = a.getDimensionPixelOffset(R.styleable.DrawableRadioButton_heightBottom,DensityUtil.dip2px(context, 20));
        a.recycle();

        // Must follow the attribute reads, because it applies those sizes.
        setDrawables();
    }

    @Override
    public void setCompoundDrawablesWithIntrinsicBounds(@Nullable Drawable left, @Nullable Drawable top, @Nullable Drawable right, @Nullable Drawable bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        // The superclass resets bounds to intrinsic sizes; after construction only onDraw resizes
        // again, and only the left and right drawables.
        super.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
    }

    /**
     * Places each non-null cached drawable at the origin with its configured size; nulls are
     * skipped.
     */
    private void setDrawables() {
            if (left != null) {
                left.setBounds(0, 0, widthLeft, heightLeft);
            }

            if (right != null) {
                right.setBounds(0, 0, widthRight, heightRight);
            }

            if (top != null) {
                top.setBounds(0, 0, widthTop, heightTop);
            }

            if (bottom != null) {
                bottom.setBounds(0, 0, widthBottom, heightBottom);
            }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable[] drawables = getCompoundDrawables();

        if (isCenter) {
            int height = getHeight();
            // getCompoundDrawables returns left, top, right, bottom, so index 0 is left and 2 is
            // right; top and bottom keep their bounds.
            for (int i = 0; i < drawables.length; i++) {

                if (i == 2) {
                    if (null != drawables[i]) {
                        //居中显示
                        int y;
                        // The vertical offset is half the space left after padding and drawable
                        // height, clamped to 0 when that space is zero or negative. Example:
                        // height 100, paddings 10 and 10, and heightRight 40 give (100 - 20 - 40)
                        // / 2 = 20, so the bounds run from 20 to 60.
                        if ((height - getPaddingTop() - getPaddingBottom() - heightRight) > 0) {
                            y = (height - getPaddingTop() - getPaddingBottom() - heightRight) / 2;
                        } else {
                            y = 0;
                        }

                        drawables[i].setBounds(0, y, widthRight, heightRight + y);
                    }
                }

                if (i == 0) {
                    if (null != drawables[i]) {
                        //居中显示
                        int y;
                        if ((height - getPaddingTop() - getPaddingBottom() - heightLeft) > 0) {
                            y = (height - getPaddingTop() - getPaddingBottom() - heightLeft) / 2;
                        } else {
                            y = 0;
                        }

                        drawables[i].setBounds(0, y, widthLeft, heightLeft + y);
                    }
                }
            }
            // Writes the adjusted bounds back so the following super.onDraw uses them.
            setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
        }
        super.onDraw(canvas);
    }
}
