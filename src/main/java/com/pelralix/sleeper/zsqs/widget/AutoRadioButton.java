/*
 * Radio button whose height is always an exact one third of the width size offered by its parent,
 * whatever height spec it receives.
 */
package com.pelralix.sleeper.zsqs.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatRadioButton;
import android.util.AttributeSet;

public class AutoRadioButton extends AppCompatRadioButton {

    public AutoRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Integer division truncates, so 301 gives 100.
        int width = MeasureSpec.getSize(widthMeasureSpec)/3;

        heightMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
