/*
 * Binds each RecordsEntity to one row of the teacher-records list layout, writing its title,
 * price, creation time and order number into four TextViews. Holder looks these views up once,
 * when the row is created.
 */
package com.pelralix.sleeper.secondexpect.adapter

import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.pelralix.sleeper.secondexpect.entity.RecordsEntity
import com.pelralix.sleeper.secondexpect.util.DataUtil
import com.pelralix.sleeper.zsqs.R

class TeacherRecordsAdapter :
    BaseQuickAdapter<RecordsEntity, TeacherRecordsAdapter.Holder>(R.layout.second_item_teacherrecords) {

    override fun convert(helper: Holder, item: RecordsEntity) {
        helper.title.text = item.title
        // The price goes through DataUtil.number, then gets a leading plus sign and a fixed
        // suffix.
        helper.price.text = "+${DataUtil.number(item.price)}情商"
        helper.time.text = item.created
        helper.number.text = "订单编号：${item.orderNumber}"
    }

    class Holder(itemView: View) : BaseViewHolder(itemView) {
        val title: TextView = itemView.findViewById(R.id.title)
        val number: TextView = itemView.findViewById(R.id.number)
        val time: TextView = itemView.findViewById(R.id.time)
        val price: TextView = itemView.findViewById(R.id.price)
    }
}
