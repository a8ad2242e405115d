/*
 * Lists ServicePhone entries as one line of text each and passes taps to onItemClickListener2 with
 * the row position.
 */
package com.brasato.jinhuiaia.adapter

import android.view.View
import android.widget.TextView
import com.brasato.jinhuiaia.R
import com.brasato.jinhuiaia.base.BaseHolder
import com.brasato.jinhuiaia.base.BaseMoreDataAdapter
import com.brasato.jinhuiaia.entity.ServicePhone

class PopPhoneAdapter :BaseMoreDataAdapter<ServicePhone>(){

    inner class ViewHolder(view: View):BaseHolder<ServicePhone>(view){
        var tvContent:TextView = view.findViewById(R.id.tvContent)

        init {
            view.setOnClickListener{
                onItemClickListener2.onItemClick(view,layoutPosition)
            }
        }

        override fun setData(data: ServicePhone?) {
            super.setData(data)
            if(null!=data){
                // Builds "content：mobile(name)". For example, content "Hotline", mobile "123" and
                // name "Desk" give "Hotline：123(Desk)". A null field prints as "null" because it
                // is placed in a Kotlin string template.
                tvContent.text = "${data?.content}：${data?.mobile}(${data?.name})"
            }
        }
    }

    override fun getItemLayoutId(): Int = R.layout.item_phone_pop

    override fun getHolder(itemView: View?): BaseHolder<ServicePhone> =ViewHolder(itemView!!)
}
