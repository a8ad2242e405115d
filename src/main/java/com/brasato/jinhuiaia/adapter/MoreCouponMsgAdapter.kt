/*
 * Builds item_more_coupon_msg rows for a list of strings.
 */
package com.brasato.jinhuiaia.adapter

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.brasato.jinhuiaia.R
import com.brasato.jinhuiaia.base.BaseHolder
import com.brasato.jinhuiaia.base.BaseMoreDataAdapter

/**
 * 优惠券详情列表
 */
class MoreCouponMsgAdapter : BaseMoreDataAdapter<String>() {
    override fun getItemLayoutId(): Int {
        return R.layout.item_more_coupon_msg
    }

    override fun getHolder(itemView: View?): BaseHolder<String> {
        return ViewHolder(itemView!!)
    }

    /**
     * The holder only looks up its type and content views and does not override setData, so
     * anything it shows depends on what BaseHolder does by default.
     */
    private inner class ViewHolder(view: View) : BaseHolder<String>(view) {
        var tvType = view.findViewById<AppCompatTextView>(R.id.tvType)
        var tvContent = view.findViewById<AppCompatTextView>(R.id.tvContent)
    }
}
