/*
 * Binds Coupon entries into rows whose button label, status text and button callback depend on the
 * adapter-wide type string. Each ViewHolder reads type in its constructor to choose between
 * onItemClick and onItemLongClick on the base adapter's onItemClickListener2, then reads it again
 * in setData for the labels. Holders built before a setCurrentType call keep their old callback
 * while their text follows the new type.
 */
package com.brasato.jinhuiaia.adapter

import android.text.TextUtils
import android.view.View
import android.widget.TextView

import com.brasato.jinhuiaia.R
import com.brasato.jinhuiaia.base.BaseHolder
import com.brasato.jinhuiaia.base.BaseMoreDataAdapter
import com.brasato.jinhuiaia.entity.Coupon

class CouponAdapter : BaseMoreDataAdapter<Coupon>() {
    /**
     * Expected values are "0" to "3". Any other value leaves the button and status visibility as
     * the recycled row last had them, and sends button taps to onItemLongClick.
     */
    var type: String = "0"

    fun setCurrentType(type: String) {
        this.type = type
    }

    override fun getHolder(itemView: View?): BaseHolder<*> {
        return ViewHolder(itemView!!)
    }

    override fun getItemLayoutId(): Int {
        return R.layout.layout_coupon_item
    }

    private inner class ViewHolder(view: View) : BaseHolder<Coupon>(view) {
        val tv_money: TextView
        val tv_money_max: TextView
        val tv_time: TextView
        val tv_ok: TextView
        val tv_status: TextView

        init {
            tv_money = view.findViewById(R.id.tv_money)
            tv_money_max = view.findViewById(R.id.tv_money_max)
            tv_time = view.findViewById(R.id.tv_time)
            tv_ok = view.findViewById(R.id.tv_ok)
            tv_status = view.findViewById(R.id.tv_status)
            if (type == "0") {
                tv_ok.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        // The position is read when the button is tapped, so it reflects where the
                        // row is now, not where it was when it was bound.
                        val position = getLayoutPosition()
                        onItemClickListener2.onItemClick(tv_ok, position)
                    }
                })
            } else {
                tv_ok.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        val position = getLayoutPosition()
                        onItemClickListener2.onItemLongClick(tv_ok, position)
                    }
                })
            }
        }


        override fun setData(data: Coupon) {
            tv_money.text = data.coupon_money
            tv_money_max.text = data.name
            // isEmpty is true for both null and an empty string, so either one hides the expiry
            // row.
            if (!TextUtils.isEmpty(data.e_time)) {
                tv_time.visibility = View.VISIBLE
                tv_time.text = "有效时间：" + data.e_time
            } else {
                tv_time.visibility = View.GONE
            }
            // "0" and "1" show the action button with its claim or use-now label. "2" and "3" hide
            // the button and show a used or expired status label instead.
            if (type == "0") {
                tv_ok.visibility = View.VISIBLE
                tv_ok.text = "领取"
                tv_status.visibility = View.GONE
            } else if (type == "1") {
                tv_ok.visibility = View.VISIBLE
                tv_ok.text = "立即使用"
                tv_status.visibility = View.GONE
            } else if (type == "2") {
                tv_ok.visibility = View.GONE
                tv_status.visibility = View.VISIBLE
                tv_status.text = "已使用"
            } else if (type == "3") {
                tv_ok.visibility = View.GONE
                tv_status.visibility = View.VISIBLE
                tv_status.text = "已过期"
            }
        }

    }
}
