package com.pelralix.sleeper.zsqs.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.youth.banner.Banner;

/**
 * A Banner whose height follows its width, so banner images keep a 2:1 shape on every screen.
 */
public class AutoBanner extends Banner {

    public AutoBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // For example, 1080 px wide gives 540 px high.
        int height = MeasureSpec.getSize(widthMeasureSpec) / 2;
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }
}
