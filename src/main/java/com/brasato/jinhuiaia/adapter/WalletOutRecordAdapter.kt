/*
 * Shows withdrawal records as rows with a type label, creation time, status text and amount. The
 * base adapter inflates layout_wallet_out_record_item and builds a ViewHolder for each row through
 * getHolder. The holder caches its four text views, and setData overwrites all of them on every
 * bind. Taps and long presses go to onItemClickListener2 with the row's layoutPosition.
 */
package com.brasato.jinhuiaia.adapter

import android.view.View
import android.widget.TextView
import com.brasato.jinhuiaia.R
import com.brasato.jinhuiaia.base.BaseHolder
import com.brasato.jinhuiaia.base.BaseMoreDataAdapter
import com.brasato.jinhuiaia.entity.WalletOutRecord

class WalletOutRecordAdapter : BaseMoreDataAdapter<WalletOutRecord>() {
    override fun getHolder(itemView: View): BaseHolder<*> {
        return ViewHolder(itemView)
    }

    override fun getItemLayoutId(): Int {
        return R.layout.layout_wallet_out_record_item;
    }

    inner class ViewHolder(view: View) : BaseHolder<WalletOutRecord>(view) {
        val tv_name: TextView = view.findViewById(R.id.tv_name)
        val tv_time: TextView = view.findViewById(R.id.tv_time)
        val tv_status: TextView = view.findViewById(R.id.tv_status)
        val tv_money: TextView = view.findViewById(R.id.tv_money)

        init {
            view.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    val position = layoutPosition
                    onItemClickListener2.onItemClick(view, position)
                }
            })
            view.setOnLongClickListener(object : View.OnLongClickListener {
                override fun onLongClick(v: View?): Boolean {
                    val position = layoutPosition
                    onItemClickListener2.onItemLongClick(view, position)
                    // A false result does not consume the long press, so the same gesture can also
                    // trigger the click listener.
                    return false
                }
            })
        }

        override fun setData(data: WalletOutRecord) {
            tv_name.text = data?.type_cn
            tv_time.text = data.create_time
            tv_status.text = data.wit_status
            // The amount is joined as text, so a wit_money of 12.5 displays as ¥12.5.
            tv_money.text = "¥" + data.wit_money
        }
    }
}
