/*
 * Binds each InvList item to a one-text row from the phone pop item layout and shows its title. A
 * tap on the row reports the holder's layoutPosition to onItemClickListener2.
 */
package com.brasato.jinhuiaia.adapter

import android.view.View
import android.widget.TextView
import com.brasato.jinhuiaia.R
import com.brasato.jinhuiaia.base.BaseHolder
import com.brasato.jinhuiaia.base.BaseMoreDataAdapter
import com.brasato.jinhuiaia.entity.InvList

class InvListAdapter :BaseMoreDataAdapter<InvList>() {

    override fun getHolder(itemView: View?): BaseHolder<InvList> {
        return ViewHolder(itemView!!)
    }

    override fun getItemLayoutId(): Int {
        return R.layout.item_phone_pop
    }

    inner class ViewHolder(view: View):BaseHolder<InvList>(view){
        var tvContent:TextView = view.findViewById(R.id.tv_content)

        init {
            view.setOnClickListener {
                onItemClickListener2.onItemClick(view,layoutPosition)
            }
        }

        override fun setData(data: InvList?) {
            super.setData(data)
            // When the item is null, tvContent is left alone, so a recycled row keeps the title it
            // showed before.
            if (data != null){
                tvContent.text = data.title
            }
        }
    }
}
