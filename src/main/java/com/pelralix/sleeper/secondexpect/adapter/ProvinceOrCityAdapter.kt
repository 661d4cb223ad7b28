/*
 * Shows a list of strings with a check icon on at most one row, the one whose layout position
 * equals selectPosition.
 */
package com.pelralix.sleeper.secondexpect.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.pelralix.sleeper.zsqs.R

class ProvinceOrCityAdapter : BaseQuickAdapter<String, ProvinceOrCityAdapter.Holder>(R.layout.second_item_type) {

    /**
     * -1 means no row is selected.
     */
    var selectPosition = -1

    override fun convert(helper: Holder, item: String) {
        helper.dui.visibility = if (helper.layoutPosition == selectPosition) View.VISIBLE else View.GONE
        helper.tv.text = item
    }

    /**
     * Rebinds both the previously and the newly selected rows so that only the new one shows the
     * check; passing the current selection just rebinds that row twice.
     */
    fun setSelect(p: Int) {
        val old = selectPosition
        selectPosition = p
        notifyItemChanged(old)
        notifyItemChanged(p)
    }

    fun getSelect(): Int {
        return selectPosition
    }

    class Holder : BaseViewHolder {
        val tv: TextView
        val dui: ImageView

        constructor(item: View) : super(item) {
            tv = item.findViewById(R.id.tv)
            dui = item.findViewById(R.id.dui)
        }

    }
}
