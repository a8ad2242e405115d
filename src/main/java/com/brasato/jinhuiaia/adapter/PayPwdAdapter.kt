/*
 * Fills a keypad-style grid of string keys, putting each string into tv_pwd_number and sending
 * taps to onItemClickListener2 with the holder's position.
 */
package com.brasato.jinhuiaia.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.brasato.jinhuiaia.R
import com.brasato.jinhuiaia.base.BaseHolder
import com.brasato.jinhuiaia.base.BaseMoreDataAdapter

class PayPwdAdapter : BaseMoreDataAdapter<String>(){

    inner class ViewHolder(view: View) : BaseHolder<String>(view) {
        override fun setData(data: String) {
            super.setData(data)
            tvName.text = data
            // Only the last item shows iv_return. With 12 keys, itemCount - 1 is 11, so only
            // position 11 shows the image.
            if (layoutPosition != itemCount - 1) {
                ivReturn.visibility = View.GONE
            } else {
                ivReturn.visibility = View.VISIBLE

            }
        }

        var tvName = view.findViewById<TextView>(R.id.tv_pwd_number);
        var ivReturn = view.findViewById<ImageView>(R.id.iv_return);

        init {
            view.setOnClickListener{
                onItemClickListener2.onItemClick(view,layoutPosition)
            }
        }
    }

    override fun getHolder(itemView: View?): BaseHolder<*> {
        return ViewHolder(itemView!!)
    }

    override fun getItemLayoutId(): Int = R.layout.item_keyboard_pwd
}
