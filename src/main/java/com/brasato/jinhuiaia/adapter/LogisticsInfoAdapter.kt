/*
 * Turns a list of Courier.CourierInfo entries into rows of layout_pop_logistics_info_item, each
 * showing a status and a time. The base adapter takes the layout id and builds one ViewHolder per
 * row. The holder writes both values as text in setData and passes taps and long presses to
 * onItemClickListener2, along with the row's layout position.
 */
package com.brasato.jinhuiaia.adapter

import android.view.View
import android.widget.TextView
import com.brasato.jinhuiaia.R
import com.brasato.jinhuiaia.base.BaseHolder
import com.brasato.jinhuiaia.base.BaseMoreDataAdapter
import com.brasato.jinhuiaia.entity.Courier

class LogisticsInfoAdapter :BaseMoreDataAdapter<Courier.CourierInfo>() {
    override fun getItemLayoutId(): Int {
        return R.layout.layout_pop_logistics_info_item
    }

    override fun getHolder(itemView: View?): BaseHolder<Courier.CourierInfo> {
        return ViewHolder(itemView!!)
    }

    inner class ViewHolder(view: View) : BaseHolder<Courier.CourierInfo>(view) {
        val tv_name: TextView = view.findViewById(R.id.tv_name)
        val tv_time: TextView = view.findViewById(R.id.tv_time)

        override fun setData(data: Courier.CourierInfo) {
            tv_name.text = data.status.toString()
            tv_time.text = data.time.toString()
        }

        init {
            view.setOnClickListener {
                onItemClickListener2.onItemClick(
                    view,
                    layoutPosition
                )
            }
            view.setOnLongClickListener {
                onItemClickListener2.onItemLongClick(
                    view,
                    layoutPosition
                )
                // Returning true consumes the long press, so Android does not also deliver a
                // normal click for the same gesture.
                true
            }
        }
    }

}
