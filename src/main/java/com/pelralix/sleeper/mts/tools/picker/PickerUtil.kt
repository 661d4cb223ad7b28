package com.pelralix.sleeper.mts.tools.picker

import android.app.AlertDialog
import android.content.Context

/**
 * A one-level list picker in a plain dialog.
 */
class PickerUtil(context: Context) {

    fun listPickerView(context: Context, title: String, items: List<String>, listener: SectionSelectListener) {
        AlertDialog.Builder(context)
                .setTitle(title)
                .setItems(items.toTypedArray()) { _, which -> listener.onSelected(which, 0, items[which]) }
                .show()
    }

    /**
     * options1 is the chosen index and name its text.
     */
    fun interface SectionSelectListener {
        fun onSelected(options1: Int, options2: Int, name: String)
    }
}
