/*
 * Shows Test entries as rows of R.layout.layout_red_item, each with an amount in yuan and a
 * formatted validity time. Taps go to onItemClickListener2 with the holder's current
 * layoutPosition: a row tap calls onItemClick, and a tap on tv_ok calls onItemLongClick.
 */
package com.brasato.jinhuiaia.adapter

import android.view.View
import android.widget.TextView
import com.brasato.jinhuiaia.R
import com.brasato.jinhuiaia.base.BaseHolder
import com.brasato.jinhuiaia.base.BaseMoreDataAdapter
import com.brasato.jinhuiaia.entity.Test
import com.brasato.jinhuiaia.utils.TimeUtil

class RedAdapter : BaseMoreDataAdapter<Test>() {
    override fun getHolder(itemView: View?): BaseHolder<*> {
        return ViewHolder(itemView!!)
    }

    override fun getItemLayoutId(): Int = R.layout.layout_red_item

    inner class ViewHolder(view: View) : BaseHolder<Test>(view) {

        val tv_money: TextView
        val tv_time: TextView
        val tv_ok: TextView


        init {
            this.tv_money = view.findViewById(R.id.tv_money)
            this.tv_time = view.findViewById(R.id.tv_time)
            this.tv_ok = view.findViewById(R.id.tv_ok)
            view.setOnClickListener {
                val pos = layoutPosition
                // The position is read when the tap happens and is passed on without any bounds
                // check.
                onItemClickListener2.onItemClick(view, pos)
            }
            tv_ok.setOnClickListener {
                val pos = layoutPosition
                // The tv_ok button uses the long-click callback, so listeners tell the button from
                // a row tap by which callback fires.
                onItemClickListener2.onItemLongClick(tv_ok, pos)
            }

        }

        override fun setData(data: Test) {
            // title is shown as the amount with 元 appended, and time is formatted by
            // TimeUtil.getDateNohh2.
            this.tv_money.text = "${data.title}元"
            this.tv_time.text = "有效时间：" + TimeUtil.getDateNohh2(data.time)
        }


    }
}
