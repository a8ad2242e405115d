/*
 * Renders logistics options as single text rows in the same popup layout as Logistics2Adapter,
 * pairing each shipping_name with its postage or a free-shipping label, and forwards clicks and
 * long clicks by layoutPosition to onItemClickListener2.
 */
package com.brasato.jinhuiaia.adapter

import android.view.View
import android.widget.TextView
import com.brasato.jinhuiaia.R
import com.brasato.jinhuiaia.base.BaseHolder
import com.brasato.jinhuiaia.base.BaseMoreDataAdapter
import com.brasato.jinhuiaia.entity.Logistics

class LogisticsAdapter : BaseMoreDataAdapter<Logistics>() {
    override fun getHolder(itemView: View?): BaseHolder<*> {
        return ViewHolder(itemView!!)
    }

    override fun getItemLayoutId(): Int {
        return R.layout.layout_pop_logistics_item
    }

    private inner class ViewHolder(view: View) : BaseHolder<Logistics>(view) {
        val tv_name: TextView = view.findViewById(R.id.tv_name)

        init {
            view.setOnClickListener {
                val layoutPosition: Int = layoutPosition
                onItemClickListener2.onItemClick(view, layoutPosition)
            }
            view.setOnLongClickListener {
                val layoutPosition: Int = layoutPosition
                onItemClickListener2.onItemLongClick(view, layoutPosition)
                // true marks the long press as handled, so no click is delivered after it.
                true
            }
        }

        override fun setData(data: Logistics) {
            // Only the exact string "0" counts as free; values such as "0.00" or an empty postage
            // are printed as they are after the name.
            if (data.postage == "0") {
                tv_name.text = data.shipping_name + "    包邮"
            } else {
                tv_name.text = data.shipping_name + "    ${data.postage}"
            }
        }
    }
}
