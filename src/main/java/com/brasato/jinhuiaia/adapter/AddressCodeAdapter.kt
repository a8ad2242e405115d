/*
 * Lists region entries as selectable text rows, and each click or long press passes the holder's
 * layoutPosition to the base adapter's onItemClickListener2.
 */
package com.brasato.jinhuiaia.adapter

import android.view.View
import android.widget.TextView

import com.brasato.jinhuiaia.R
import com.brasato.jinhuiaia.base.BaseHolder
import com.brasato.jinhuiaia.base.BaseMoreDataAdapter
import com.brasato.jinhuiaia.entity.AddressCode

class AddressCodeAdapter : BaseMoreDataAdapter<AddressCode>() {

    override fun getItemLayoutId(): Int {
        return R.layout.layout_address_code_item
    }

    override fun getHolder(itemView: View): BaseHolder<*> {
        return ViewHolder(itemView)
    }

    inner class ViewHolder(view: View) : BaseHolder<AddressCode>(view) {
        val tv_content: TextView = view.findViewById(R.id.tv_content)

        init {
            view.setOnClickListener { v ->
                val pos = layoutPosition
                onItemClickListener2.onItemClick(view,pos)
            }
            view.setOnLongClickListener { v ->
                val pos = layoutPosition
                onItemClickListener2.onItemLongClick(view,pos)
                // Returning false leaves the long press unconsumed, so the click listener can
                // still fire when the touch lifts.
                false
            }
        }

        override fun setData(data: AddressCode) {
            tv_content.text = data.region_name
            // The selected state follows the entry's isChoose flag, so the highlight depends on
            // the data rather than on taps handled here.
            tv_content.isSelected = data.isChoose
        }
    }
}
