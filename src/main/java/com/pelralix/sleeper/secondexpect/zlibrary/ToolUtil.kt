package com.pelralix.sleeper.secondexpect.zlibrary

import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan

object ToolUtil {

    /**
     * Colours text[start, end) with color; an empty range leaves the text plain.
     */
    fun setColorType(text: String, color: Int, start: Int, end: Int): CharSequence {
        val spannable = SpannableString(text)
        if (start < end) spannable.setSpan(ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return spannable
    }
}
