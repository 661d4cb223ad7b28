/*
 * Fills each item_achievement row with an AchievementEntity, copying its name and target into two
 * TextViews that each holder looks up once.
 */
package com.pelralix.sleeper.zsqs.adapter

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.pelralix.sleeper.zsqs.R
import com.pelralix.sleeper.zsqs.entity.AchievementEntity

class AchievementAdapter : BaseQuickAdapter<AchievementEntity, AchievementAdapter.AchievementView>(R.layout.item_achievement) {

    class AchievementView(itemView: View) : BaseViewHolder(itemView){
        val tvName:TextView=itemView.findViewById(R.id.tvName)
        val tvTarget:TextView=itemView.findViewById(R.id.tvTarget)
    }

    /**
     * A null item sets both texts to null, and a null helper changes nothing.
     */
    override fun convert(helper: AchievementView?, item: AchievementEntity?) {
        helper?.tvName?.text=item?.name

        helper?.tvTarget?.text=item?.target
    }
}
