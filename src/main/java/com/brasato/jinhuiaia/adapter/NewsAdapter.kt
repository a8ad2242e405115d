/*
 * Lists News rows for BaseMoreDataAdapter, which inflates layout_news_item and wraps each row in
 * the ViewHolder that getHolder returns; the holder looks up its child views once and passes taps
 * and long presses to onItemClickListener2 with the row's layoutPosition.
 */
package com.brasato.jinhuiaia.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.brasato.jinhuiaia.R
import com.brasato.jinhuiaia.base.BaseHolder
import com.brasato.jinhuiaia.base.BaseMoreDataAdapter
import com.brasato.jinhuiaia.entity.News

class NewsAdapter : BaseMoreDataAdapter<News>() {


    override fun getItemLayoutId(): Int {
        return R.layout.layout_news_item;
    }


    override fun getHolder(itemView: View?): BaseHolder<*> {
        return ViewHolder(itemView!!)
    }

    inner class ViewHolder(view: View) : BaseHolder<News>(view) {
        val iv_img = view.findViewById(R.id.iv_img) as ImageView
        val tv_name = view.findViewById(R.id.tv_name) as TextView
        val tv_content = view.findViewById(R.id.tv_content) as TextView
        val tv_time = view.findViewById(R.id.tv_time) as TextView
        override fun setData(data: News) {
        }


        init {
            view.setOnClickListener {
                onItemClickListener2.onItemClick(view, layoutPosition)
            }
            view.setOnLongClickListener {
                onItemClickListener2.onItemLongClick(view, layoutPosition)
                // Returning true consumes the long press, so Android sends no click for the same
                // gesture.
                true
            }
        }
    }


}
