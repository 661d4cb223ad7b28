/*
 * Lets clickable spans in a TextView handle a touch first. When no span handled an ACTION_UP, the
 * tap is passed on as a click to the parent ViewGroup, so a text view holding links does not
 * swallow clicks meant for its container.
 */
package com.pelralix.sleeper.secondexpect.util;

import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

public class CustomLinkMovementMethod extends LinkMovementMethod {

    private static CustomLinkMovementMethod sInstance;

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        boolean handled = super.onTouchEvent(widget, buffer, event);

        if (!handled && event.getAction() == MotionEvent.ACTION_UP) {
            ViewParent parentView = widget.getParent();
            if (parentView instanceof ViewGroup) {
                return ((ViewGroup) parentView).performClick();
            }
        }

        return handled;
    }

    /**
     * Created on the first call; the same instance is returned afterwards.
     */
    public static CustomLinkMovementMethod getInstance() {
        if (sInstance == null)
            sInstance = new CustomLinkMovementMethod();

        return sInstance;
    }

}
