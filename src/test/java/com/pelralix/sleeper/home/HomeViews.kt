package com.pelralix.sleeper.home

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.pelralix.sleeper.TestSupport

/** Lays [this] out on a tall page, so nested lists bind every row. */
internal fun View.layoutTall(): View {
    measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
    layout(0, 0, 1080, 20000)
    return this
}

/** The first shown TextView under [this] whose text is [text]. */
internal fun View.text(text: String): TextView? {
    if (this is TextView && this.text.toString() == text && isShown) return this
    if (this is ViewGroup) for (i in 0 until childCount) getChildAt(i).text(text)?.let { return it }
    return null
}

/** Waits until [text] shows under [this] (laying it out on every turn) and returns it. */
internal fun View.await(text: String): TextView {
    var found: TextView? = null
    TestSupport.waitUntil { found = layoutTall().text(text); found != null }
    return found!!
}

/** The list row that holds [this]. */
internal fun View.row(): View = if (parent is RecyclerView) this else (parent as View).row()
