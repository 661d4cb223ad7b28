/*
 * Image view that can tie its height to its width: with heightProportion set, the offered width
 * divided by that value times 1.1 becomes an exact height before normal measuring.
 */
package com.pelralix.sleeper.zsqs.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.pelralix.sleeper.zsqs.R;

public class AutoImageView extends AppCompatImageView {

    /**
     * Height divisor read from the heightProportion attribute. -1 means unset, and the image view
     * then measures itself normally.
     */
    float heightProportion;

    public AutoImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs,R.styleable.AutoImageView);
        heightProportion = ta.getFloat(R.styleable.AutoImageView_heightProportion,-1f);
        ta.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        if (heightProportion != -1f) {
            double width = MeasureSpec.getSize(widthMeasureSpec);
            // For example, width 330 with heightProportion 2 gives 330 / 2.2 = 150, truncated to
            // an exact height of 150.
            width /= (heightProportion * 1.1);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) width, MeasureSpec.EXACTLY);
        }
        // The width spec passes through unchanged.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
