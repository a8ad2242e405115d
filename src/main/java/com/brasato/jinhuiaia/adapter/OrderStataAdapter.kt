/*
 * Shows a row of order action buttons, one per OrderStataEnum item given to the adapter. Each
 * holder binds a label and first applies a default text colour and outline background. For DELET
 * and PAY it then switches to the E62921 colour and outline. A divider sits before every button
 * except the one at position 0. Taps report the tapped view and its layoutPosition to
 * onItemClickListener2, if one is set.
 */
package com.brasato.jinhuiaia.adapter

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.brasato.jinhuiaia.R
import com.brasato.jinhuiaia.base.BaseHolder
import com.brasato.jinhuiaia.base.BaseMoreDataAdapter
import com.brasato.jinhuiaia.enums.OrderStataEnum

class OrderStataAdapter : BaseMoreDataAdapter<OrderStataEnum>() {
    override fun getItemLayoutId(): Int {
        return R.layout.item_status_order
    }

    override fun getHolder(itemView: View?): BaseHolder<*> {
        return ViewHolder(itemView!!)
    }

    private inner class ViewHolder(view: View) : BaseHolder<OrderStataEnum>(view) {
        var tvName: AppCompatTextView
        var viewLine: View

        init {
            tvName = view.findViewById(R.id.tvName)
            viewLine = view.findViewById(R.id.viewLine)
            view.setOnClickListener {
                // layoutPosition is read at click time rather than captured at bind time, so the
                // reported index follows the row's current place in the list.
                onItemClickListener2?.onItemClick(it, layoutPosition)
            }
        }

        override fun setData(data: OrderStataEnum?) {
            super.setData(data)
            // Position 0 is the first button, so hiding its divider leaves dividers only between
            // neighbouring buttons.
            if (layoutPosition == 0) {
                viewLine.visibility = View.GONE
            } else {
                viewLine.visibility = View.VISIBLE
            }
            // The default style is reset on every bind, before the when. Without this, a recycled
            // holder that last showed DELET or PAY would keep its highlight colour and outline on
            // a plain action.
            tvName.setTextColor(tvName.context.resources.getColor(R.color.app_color_434343))
            tvName.setBackgroundResource(R.drawable.shape_round_line_ababab_15)
            when (data) {
                OrderStataEnum.DELET -> {
                    tvName.text = "删除订单"
                    tvName.setTextColor(tvName.context.resources.getColor(R.color.app_color_E62921))
                    tvName.setBackgroundResource(R.drawable.shape_round_line_e62921_15)
                }
                OrderStataEnum.DETAIL -> {
                    tvName.text = "查看订单"
                }
                OrderStataEnum.LOGISTICS -> {
                    tvName.text = "查看物流"
                }
                OrderStataEnum.PAY -> {
                    tvName.text = "去付款"
                    tvName.setTextColor(tvName.context.resources.getColor(R.color.app_color_E62921))
                    tvName.setBackgroundResource(R.drawable.shape_round_line_e62921_15)
                }
                OrderStataEnum.CANCEL -> {
                    tvName.text = "取消订单"
                }
                OrderStataEnum.RECEIVER -> {
                    tvName.text = "确认收货"
                }
                OrderStataEnum.ONCE_MORE -> {
                    tvName.text = "再来一单"
                }
                // A null item keeps the default style, but its text is not cleared, so it still
                // shows the label from the holder's previous bind.
                null -> {}
            }
        }
    }
}
