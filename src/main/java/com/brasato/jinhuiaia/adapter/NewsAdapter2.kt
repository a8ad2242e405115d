/*
 * Binds News rows from layout_news_item2: getHolder wraps each row in a ViewHolder whose setData
 * fills title, description and time and shows read state, and whose listeners pass taps and long
 * presses to onItemClickListener2 with layoutPosition.
 */
package com.brasato.jinhuiaia.adapter

import android.view.View
import android.widget.TextView

import com.brasato.jinhuiaia.R
import com.brasato.jinhuiaia.base.BaseHolder
import com.brasato.jinhuiaia.base.BaseMoreDataAdapter
import com.brasato.jinhuiaia.entity.News

class NewsAdapter2 : BaseMoreDataAdapter<News>() {

    override fun getItemLayoutId(): Int {
        return R.layout.layout_news_item2;
    }


    override fun getHolder(itemView: View?): BaseHolder<*> {
        return ViewHolder(itemView!!)
    }

    inner class ViewHolder(view: View) : BaseHolder<News>(view) {


        val tv_name = view.findViewById(R.id.tv_name) as TextView
        val tv_content = view.findViewById(R.id.tv_content) as TextView
        val tv_time = view.findViewById(R.id.tv_time) as TextView
        val tv_status = view.findViewById(R.id.tv_status) as TextView
        override fun setData(data: News) {

            // The string templates render a null field as the text "null" rather than leaving the
            // view blank.
            tv_name.setText("${data.title}")
            tv_content.setText("${data.des}")
            tv_time.setText("${data.addtime}")
            // An unread of 0 shows the unread label and selects tv_status, and 1 shows the read
            // label and clears the selection; any other value leaves tv_status as the row's
            // previous binding set it.
            if (data.unread == 0) {
                //未读
                tv_status.setText("未读")
                tv_status.isSelected = true
            } else if (data.unread == 1) {
                //已读
                tv_status.setText("已读")
                tv_status.isSelected = false

            }

        }


        init {
            view.setOnClickListener {
                onItemClickListener2.onItemClick(view, layoutPosition)
            }
            view.setOnLongClickListener {
                onItemClickListener2.onItemLongClick(view, layoutPosition)
                true
            }
        }
    }


}
