/*
 * Renders keypad keys from item_key_board as a BaseMoreDataAdapter list of strings: each
 * ViewHolder puts its string in tvName, toggles ivReturn by position and reports taps to
 * onItemClickListener2 with layoutPosition.
 */
package com.brasato.jinhuiaia.adapter

import android.view.View

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView

import com.brasato.jinhuiaia.R
import com.brasato.jinhuiaia.base.BaseHolder
import com.brasato.jinhuiaia.base.BaseMoreDataAdapter

class NumKeyBoardAdapter : BaseMoreDataAdapter<String>() {


    override fun getItemLayoutId(): Int {
        return R.layout.item_key_board;
    }

    override fun getHolder(itemView: View?): BaseHolder<*> {
        return ViewHolder(itemView!!)
    }

    inner class ViewHolder(view: View) : BaseHolder<String>(view) {
        var tvName = view.findViewById<AppCompatTextView>(R.id.tvName)
        var ivReturn = view.findViewById<AppCompatImageView>(R.id.ivReturn)


        init {
            view.setOnClickListener {
                if (null != onItemClickListener2) onItemClickListener2.onItemClick(
                    view,
                    layoutPosition
                )
            }
        }

        override fun setData(data: String?) {
            super.setData(data)
            tvName.text = data
            // the last key shows the return icon
            if (layoutPosition == dataRange.size - 1) {
                ivReturn.visibility = View.VISIBLE;
            } else {
                ivReturn.visibility = View.GONE;
            }
        }
    }

}
