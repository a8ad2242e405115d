/*
 * Lists Test items by their title, handing this row layout and holder to BaseMoreDataAdapter and
 * reporting taps and long presses to onItemClickListener2 with the row's current position.
 */
package com.brasato.jinhuiaia.adapter

import android.view.View
import android.widget.TextView

import com.brasato.jinhuiaia.R
import com.brasato.jinhuiaia.base.BaseHolder
import com.brasato.jinhuiaia.base.BaseMoreDataAdapter
import com.brasato.jinhuiaia.entity.Test

class AccountPopAdapter : BaseMoreDataAdapter<Test>() {


    override fun getHolder(itemView: View): BaseHolder<*> {
        return ViewHolder(itemView)
    }

    override fun getItemLayoutId(): Int {
        return R.layout.layout_account_pop_item
    }

    inner class ViewHolder(view: View) : BaseHolder<Test>(view) {

        val tv_name: TextView = view.findViewById(R.id.tv_name)

        init {

            view.setOnClickListener { onItemClickListener2.onItemClick(view, layoutPosition) }
            // Returning false leaves the long press unconsumed, so releasing it can still trigger
            // the click listener.
            view.setOnLongClickListener { onItemClickListener2.onItemLongClick(view, layoutPosition);false }
        }

        override fun setData(data: Test) {
            tv_name.text =data.title
        }
    }
}
