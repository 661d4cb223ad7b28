/*
 * Text view that sizes its compound drawables from layout attributes instead of their intrinsic
 * sizes. The setCompoundDrawablesWithIntrinsicBounds override caches the four drawables. init
 * reads eight sizes plus the isCenter flag and sizes whatever drawables are cached by then. While
 * isCenter holds, each onDraw resets the left and right drawables to their configured sizes and
 * writes them back before the text is drawn.
 */
package com.pelralix.sleeper.zsqs.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.pelralix.sleeper.mts.utils.DensityUtil;
import com.pelralix.sleeper.zsqs.R;

public class DrawableTextView extends AppCompatTextView {

    private int widthRight = 0;   //drawableRight宽度
    private int heightRight = 0;  //drawableRight高度
    /**
     * Pixel sizes, all eight filled from attributes in init, replacing these zero defaults.
     */
    private int widthLeft = 0;
    private int heightLeft = 0;
    private int widthTop = 0;
    private int heightTop = 0;
    private int widthBottom = 0;
    private int heightBottom = 0;

    /**
     * Cached by setCompoundDrawablesWithIntrinsicBounds for setDrawables; any may be null.
     */
    private Drawable left;
    private Drawable right;
    private Drawable top;
    private Drawable bottom;

    /**
     * When false, onDraw leaves all bounds as they are, so drawables set after construction keep
     * their intrinsic sizes.
     */
    private boolean isCenter = true;

    public DrawableTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DrawableTextView);

        // Each size defaults to 20 dp in pixels.
        widthRight = a.getDimensionPixelOffset(R.styleable.DrawableTextView_widthRight,DensityUtil.dip2px(context, 20));
        heightRight = a.getDimensionPixelOffset(R.styleable.DrawableTextView_heightRight,DensityUtil.dip2px(context, 20));
        widthLeft = a.getDimensionPixelOffset(R.styleable.DrawableTextView_widthLeft,DensityUtil.dip2px(context, 20));
        heightLeft = a.getDimensionPixelOffset(R.styleable.DrawableTextView_heightLeft,DensityUtil.dip2px(context, 20));
        widthTop = a.getDimensionPixelOffset(R.styleable.DrawableTextView_widthTop,DensityUtil.dip2px(context, 20));
        heightTop = a.getDimensionPixelOffset(R.styleable.DrawableTextView_heightTop,DensityUtil.dip2px(context, 20));
        widthBottom = a.getDimensionPixelOffset(R.styleable.DrawableTextView_widthBottom,DensityUtil.dip2px(context, 20));
        heightBottom = a.getDimensionPixelOffset(R.styleable.DrawableTextView_heightBottom,DensityUtil.dip2px(context, 20));

        // isCenter false switches centering off; when it is absent, centering stays on.
        isCenter = a.getBoolean(R.styleable.DrawableTextView_isCenter,true);
        // Releases the array for reuse; no reads may follow.
        a.recycle();

        // Needs the sizes read above, so it runs last.
        setDrawables();
    }


    @Override
    public void setCompoundDrawablesWithIntrinsicBounds(@Nullable Drawable left, @Nullable Drawable top, @Nullable Drawable right, @Nullable Drawable bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        // The superclass resets bounds to intrinsic sizes; after construction only onDraw resizes
        // again, and only left and right.
        super.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
    }

    /**
     * Gives each non-null cached drawable bounds at the origin with its configured width and
     * height; nulls are skipped.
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
        // Top and bottom entries are never changed here and keep whatever bounds they already
        // have.
        Drawable[] drawables = getCompoundDrawables();

        if (isCenter) {
            // getCompoundDrawables returns left, top, right, bottom. Only left (0) and right (2)
            // are recentered vertically, by TextView itself.
            for (int i = 0; i < drawables.length; i++) {

                if (i == 2) {
                    // Example: with widthRight and heightRight of 60 px, the right drawable is
                    // drawn 60 by 60 however large its intrinsic size.
                    if (null != drawables[i]) {
                        //居中显示: TextView already centres a side drawable by its bounds'
                        // height, so the bounds start at 0.
                        drawables[i].setBounds(0, 0, widthRight, heightRight);
                    }
                }

                if (i == 0) {
                    if (null != drawables[i]) {
                        //居中显示
                        drawables[i].setBounds(0, 0, widthLeft, heightLeft);
                    }
                }
            }
            // Pushes the bounds back before the text view draws them.
            setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
        }
        // Draws the text and drawables with the bounds just set.
        super.onDraw(canvas);
    }
}
