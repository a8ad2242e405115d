/*
 * Lists CouponsList entries with a title, a description and a selection icon. A tap on the
 * description calls onItemClick with tvDesc as the view. A tap elsewhere on the row calls
 * onItemLongClick, so the listener tells the two areas apart by callback. clickPosition is read at
 * bind time to decide which row's icon is marked selected.
 */
package com.brasato.jinhuiaia.adapter

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.brasato.jinhuiaia.R
import com.brasato.jinhuiaia.base.BaseHolder
import com.brasato.jinhuiaia.base.BaseMoreDataAdapter
import com.brasato.jinhuiaia.entity.CouponsList

class InvoiceActivityAdapter : BaseMoreDataAdapter<CouponsList>() {

    /**
     * Starts at -1, which matches no row. A new value only shows on a row when that row is bound
     * again.
     */
    public var clickPosition = -1

    override fun getItemLayoutId(): Int {
        return R.layout.item_invoice_activity
    }

    override fun getHolder(itemView: View?): BaseHolder<*> {
        return ViewHolder(itemView!!)
    }

    inner class ViewHolder(view: View) : BaseHolder<CouponsList>(view) {

        var ivSelect: AppCompatImageView = view.findViewById(R.id.ivSelect)
        var tvName: AppCompatTextView = view.findViewById(R.id.tvName)
        var tvDesc: AppCompatTextView = view.findViewById(R.id.tvDesc)


        init {
            tvDesc.setOnClickListener {
                onItemClickListener2.onItemClick(tvDesc,layoutPosition)
            }

            // 整项点击通过长按回调通知
            view.setOnClickListener {
                onItemClickListener2.onItemLongClick(view,layoutPosition)
            }
        }

        override fun setData(data: CouponsList?) {
            super.setData(data)
            tvName.text = data?.title
            tvDesc.text = data?.des
            ivSelect.isSelected = clickPosition == layoutPosition
            ivSelect.visibility = View.INVISIBLE
        }
    }

}
