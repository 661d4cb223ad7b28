/*
 * Shows AppealEntity rows that can be selected. Tapping a row flips its isChecked flag, shows or
 * hides the check image right away, and adds or removes the entity in checkedList.
 */
package com.pelralix.sleeper.zsqs.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.pelralix.sleeper.zsqs.R
import com.pelralix.sleeper.zsqs.entity.AppealEntity
import java.util.ArrayList

class AppealListAdapter : BaseQuickAdapter<AppealEntity, AppealListAdapter.AppealListView>(R.layout.item_appeal_list){

    /**
     * Changed only by taps, so entities that were already checked when bound are missing until
     * tapped twice.
     */
    val checkedList=ArrayList<AppealEntity>()

    class AppealListView(itemView: View) : BaseViewHolder(itemView){
        val ivCurrent=itemView.findViewById<ImageView>(R.id.ivCurrent)
        val tvBoxAppeal=itemView.findViewById<TextView>(R.id.tvBoxAppeal)
    }

    override fun convert(helper: AppealListView, item: AppealEntity) {
        helper.tvBoxAppeal.text=item.text
        // A null isChecked counts as unchecked.
        helper.ivCurrent.visibility=if(item.isChecked==true)View.VISIBLE else View.INVISIBLE
        helper.tvBoxAppeal.setOnClickListener {
            // A null flag flips to true.
            item.isChecked=!(item.isChecked?:false)

            if(item.isChecked==true){
                helper.ivCurrent.visibility=View.VISIBLE
                checkedList.add(item)
            }else {
                helper.ivCurrent.visibility=View.INVISIBLE
                checkedList.remove(item)
            }
            // Writes the item back at its own index without notifying the adapter, since the view
            // was updated directly above.
            data.set(data.indexOf(item),item)
        }
    }
}
