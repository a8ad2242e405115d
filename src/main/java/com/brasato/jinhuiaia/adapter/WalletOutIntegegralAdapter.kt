/*
 * Shows points-change records as rows with a description, a formatted time and a signed points
 * amount. The base adapter inflates layout_wallet_integeral_item and creates one ViewHolder for
 * each row through getHolder. Each holder caches its three text views, and setData rewrites them
 * on every bind. Taps and long presses are passed to onItemClickListener2 with the row's
 * layoutPosition.
 */
package com.brasato.jinhuiaia.adapter

import android.view.View
import android.widget.TextView
import com.brasato.jinhuiaia.R
import com.brasato.jinhuiaia.base.BaseHolder
import com.brasato.jinhuiaia.base.BaseMoreDataAdapter
import com.brasato.jinhuiaia.entity.WalletIntegral
import com.brasato.jinhuiaia.utils.TimeUtil

class WalletOutIntegegralAdapter : BaseMoreDataAdapter<WalletIntegral>() {
    override fun getHolder(itemView: View): BaseHolder<*> {
        return ViewHolder(itemView)
    }

    override fun getItemLayoutId(): Int {
        return R.layout.layout_wallet_integeral_item;
    }

    inner class ViewHolder(view: View) : BaseHolder<WalletIntegral>(view) {
        val tv_name: TextView = view.findViewById(R.id.tv_name)
        val tv_time: TextView = view.findViewById(R.id.tv_time)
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
                    // Returning false leaves the long press unconsumed, so Android may still
                    // deliver a normal click when the finger lifts.
                    return false
                }
            })
        }

        override fun setData(data: WalletIntegral) {
            tv_name.text = data?.change_desc
            var time = TimeUtil.getDate(data.change_time)
            tv_time.text = time
            // Only the exact type value 减少 gets a minus sign and any other type gets a plus, so
            // pay_points 50 shows as -50 or +50.
            if (data.type == "减少") {
                tv_money.text = "-" + data.pay_points
            } else {
                tv_money.text = "+" + data.pay_points
            }

        }
    }
}
