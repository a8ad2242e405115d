/*
 * Binds Coupon entries into selectable rows. A tap anywhere on a row reports the row's current
 * layout position through the base adapter's onItemClickListener2, and the row's selected state
 * mirrors the coupon's isChoose flag.
 */
package com.brasato.jinhuiaia.adapter

import android.view.View
import android.widget.TextView

import com.brasato.jinhuiaia.R
import com.brasato.jinhuiaia.base.BaseHolder
import com.brasato.jinhuiaia.base.BaseMoreDataAdapter
import com.brasato.jinhuiaia.entity.Coupon

class CouponChooseAdapter : BaseMoreDataAdapter<Coupon>() {
    override fun getHolder(itemView: View?): BaseHolder<*> {
        return ViewHolder(itemView!!)
    }

    override fun getItemLayoutId(): Int {
        return R.layout.layout_choose_coupon_item
    }

    private inner class ViewHolder(view: View) : BaseHolder<Coupon>(view) {
        val tv_money: TextView
        val tv_money_max: TextView
        val tv_time: TextView
        /**
         * Kept so that setData can set the selected state on the whole row rather than on one
         * child view.
         */
        val view: View

        init {
            tv_money = view.findViewById(R.id.tv_money)
            tv_money_max = view.findViewById(R.id.tv_money_max)
            tv_time = view.findViewById(R.id.tv_time)
            this.view = view
            view.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    val position = getLayoutPosition()
                    onItemClickListener2.onItemClick(view, position)
                }
            })
        }


        override fun setData(data: Coupon) {
            tv_money.text = data.coupon_money
            tv_money_max.text = data.name
            tv_time.text = "有效时间：" + data.e_time
            // The selected state follows isChoose only when the row is bound again, so changing
            // the flag alone does not update a row that is already on screen.
            view.isSelected = data.isChoose
        }

    }
}
