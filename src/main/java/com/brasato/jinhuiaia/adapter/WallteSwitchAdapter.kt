/*
 * Lists wallet choices, each with a name and a selection mark, and reports taps to
 * onItemClickListener2 with the row's position. Each holder finds its views once, and setData
 * shows the mark only for entries whose isSelect is true.
 */
package com.brasato.jinhuiaia.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.brasato.jinhuiaia.R
import com.brasato.jinhuiaia.base.BaseHolder
import com.brasato.jinhuiaia.base.BaseMoreDataAdapter
import com.brasato.jinhuiaia.entity.WallteSwitch

class WallteSwitchAdapter : BaseMoreDataAdapter<WallteSwitch>() {
    override fun getHolder(itemView: View?): BaseHolder<*> {
        return ViewHolder(itemView!!)
    }

    override fun getItemLayoutId(): Int {
        return R.layout.item_pop_wallet_switch
    }

    inner class ViewHolder(view: View) : BaseHolder<WallteSwitch>(view) {

        var ivSelect: ImageView? = null
        var tvName: TextView? = null

        init {
            ivSelect = view.findViewById(R.id.iv_select)
            tvName = view.findViewById<TextView>(R.id.tv_name)
            itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // layoutPosition reflects the last layout pass and is RecyclerView.NO_POSITION
                    // (-1) while the row is not laid out.
                    val position = layoutPosition
                    onItemClickListener2.onItemClick(view, position)
                }
            })
        }

        override fun setData(data: WallteSwitch?) {
            super.setData(data)
            data?.let {
                tvName!!.text = it.name
                // INVISIBLE, unlike GONE, keeps the mark's space in the layout when a row is not
                // selected.
                ivSelect!!.visibility = if (it.isSelect) View.VISIBLE else View.INVISIBLE
            }

        }
    }
}
