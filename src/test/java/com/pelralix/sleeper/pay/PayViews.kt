package com.pelralix.sleeper.pay

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

/** The shown text of each row of [rv], laid out on a tall page. */
internal fun texts(rv: RecyclerView): List<String> {
    rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
    rv.layout(0, 0, 1080, 4000)
    return (0 until rv.childCount).map { textOf(rv.getChildAt(it)) }
}

internal fun textOf(v: View): String = if (v is ViewGroup) (0 until v.childCount).joinToString(" ") { textOf(v.getChildAt(it)) }
else if (v is TextView && v.visibility == View.VISIBLE) v.text.toString() else ""
