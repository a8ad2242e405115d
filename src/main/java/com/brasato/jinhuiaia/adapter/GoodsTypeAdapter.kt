/*
 * Binds each GoodsType in the category sidebar to a row from layout_goods_type_item that shows its
 * cat_name. Taps and long presses on a row are passed to the inherited onItemClickListener2
 * together with the row's layout position.
 */
package com.brasato.jinhuiaia.adapter

import android.view.View
import android.widget.TextView
import com.brasato.jinhuiaia.R
import com.brasato.jinhuiaia.base.BaseHolder
import com.brasato.jinhuiaia.base.BaseMoreDataAdapter
import com.brasato.jinhuiaia.entity.GoodsType

/**
 * 分类-侧边栏适配器
 */
class GoodsTypeAdapter : BaseMoreDataAdapter<GoodsType>() {

    override fun getHolder(itemView: View): BaseHolder<*> {
        return ViewHolder(itemView)
    }

    override fun getItemLayoutId(): Int {
        return R.layout.layout_goods_type_item
    }

    inner class ViewHolder(view: View) : BaseHolder<GoodsType>(view) {

        val tv_name: TextView = view.findViewById(R.id.tv_name)

        init {
            view.setOnClickListener {
                // layoutPosition is read when the tap happens, not when the holder is created, so
                // it matches the row's place in the current layout.
                onItemClickListener2.onItemClick(view, layoutPosition)
            }
            view.setOnLongClickListener {
                onItemClickListener2.onItemLongClick(view, layoutPosition)
                // Returning false leaves the long press unconsumed, so Android may still deliver a
                // normal click when the finger lifts.
                false
            }
        }

        override fun setData(data: GoodsType) {
            tv_name.text = data.cat_name
        }

    }


}
