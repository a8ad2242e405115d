/*
 * Renders shipping providers as single text rows in a popup list, showing each provider's name
 * followed by its shipping cost or a free-shipping label. Clicks and long clicks forward the row's
 * layoutPosition to onItemClickListener2.
 */
package com.brasato.jinhuiaia.adapter

import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.brasato.jinhuiaia.R
import com.brasato.jinhuiaia.base.BaseHolder
import com.brasato.jinhuiaia.base.BaseMoreDataAdapter
import com.brasato.jinhuiaia.entity.SupportProvider

class Logistics2Adapter : BaseMoreDataAdapter<SupportProvider>() {
    override fun getHolder(itemView: View?): BaseHolder<*> {
        return ViewHolder(itemView!!)
    }

    override fun getItemLayoutId(): Int {
        return R.layout.layout_pop_logistics_item
    }

    private inner class ViewHolder(view: View) : BaseHolder<SupportProvider>(view) {
        val tv_name: TextView = view.findViewById(R.id.tv_name)

        init {
            view.setOnClickListener {
                val layoutPosition: Int = layoutPosition
                onItemClickListener2.onItemClick(view, layoutPosition)
            }
            view.setOnLongClickListener {
                val layoutPosition: Int = layoutPosition
                onItemClickListener2.onItemLongClick(view, layoutPosition)
                // Returning true consumes the long press, so no click follows it.
                true
            }
        }

        override fun setData(data: SupportProvider) {
            if (!TextUtils.isEmpty(data.shipping_cost) && !(data.shipping_cost!!.toDouble() <= 0)) {
                tv_name.text = "${data.name}    ${data.shipping_cost}"
            } else {
                tv_name.text = "${data.name}    包邮"
            }
        }
    }
}
