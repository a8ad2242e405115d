/*
 * Lists AccountList entries with main_name as the title and the address after a label.
 * BaseMoreDataAdapter receives the layout and holder, and taps and long presses go to
 * onItemClickListener2 with the row's current position.
 */
package com.brasato.jinhuiaia.adapter

import android.view.View
import android.widget.TextView

import com.brasato.jinhuiaia.R
import com.brasato.jinhuiaia.base.BaseHolder
import com.brasato.jinhuiaia.base.BaseMoreDataAdapter
import com.brasato.jinhuiaia.entity.AccountList

class AccountSwitchingAdapter:BaseMoreDataAdapter<AccountList>() {
    override fun getHolder(itemView: View?): BaseHolder<*> {
        // The non-null assertion throws here if the base adapter passes a null view.
        return ViewHolder(itemView!!)
    }

    override fun getItemLayoutId(): Int {
       return R.layout.item_account_switching
    }

    inner class ViewHolder(view: View) :BaseHolder<AccountList>(view) {

        val tvTitle = view.findViewById<TextView>(R.id.tv_title)
        val tvAccount = view.findViewById<TextView>(R.id.tv_account)
        val tvAddress = view.findViewById<TextView>(R.id.tv_address)

        init {
            view.setOnClickListener { onItemClickListener2.onItemClick(view, layoutPosition) }
            view.setOnLongClickListener { onItemClickListener2.onItemLongClick(view, layoutPosition);false }
        }

        override fun setData(data: AccountList?) {
            super.setData(data)
            // data!! throws on a null item, and toString renders a null main_name as the text
            // "null".
            tvTitle.text = data!!.main_name.toString()
            tvAddress.text = "地址:"+ data.address

        }
    }
}
