/*
 * Shows MessageCenter notifications from item_notify_msg in a BaseMoreDataAdapter list: each
 * ViewHolder looks up its image, title, time, content and dot views once, setData loads file_url
 * through GlideUtils with ic_default and copies the text fields, and taps reach
 * onItemClickListener2 with layoutPosition.
 */
package com.brasato.jinhuiaia.adapter

import android.text.TextUtils
import android.view.View

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView

import com.brasato.jinhuiaia.R
import com.brasato.jinhuiaia.base.BaseHolder
import com.brasato.jinhuiaia.base.BaseMoreDataAdapter
import com.brasato.jinhuiaia.cache.AppCache
import com.brasato.jinhuiaia.entity.MessageCenter
import com.brasato.jinhuiaia.utils.glide.GlideUtils

class NotifyMsgAdapter : BaseMoreDataAdapter<MessageCenter>() {

    override fun getItemLayoutId(): Int {
        return R.layout.item_notify_msg;
    }

    override fun getHolder(itemView: View?): BaseHolder<MessageCenter> {
        return ViewHolder(itemView!!)
    }

    inner class ViewHolder(view: View) : BaseHolder<MessageCenter>(view) {
        var ivImageOrder = view.findViewById<AppCompatImageView>(R.id.ivImage)
        var tvTitleOrder = view.findViewById<AppCompatTextView>(R.id.tvTitle)
        var tvTimeOrder = view.findViewById<AppCompatTextView>(R.id.tvTime)
        var tvContentOrder = view.findViewById<AppCompatTextView>(R.id.tvContent)
        var viewPointOrder = view.findViewById<View>(R.id.viewPoint)
        override fun setData(data: MessageCenter?) {
            super.setData(data)
            // A null item returns after the base setData call, so the row's views keep whatever
            // they were last bound to.
            if (data == null) return
            GlideUtils.getInstance().loadNoImage(
                ivImageOrder, data.file_url, R.mipmap.ic_default, AppCache.getRound(), 5,
                ivImageOrder.context
            )
            tvTitleOrder.text = data.title
            tvContentOrder.text = data.description
            tvTimeOrder.text = data.add_time
            // Only a haveread of exactly "2" hides viewPoint; TextUtils.equals accepts null, so
            // null, "1" or any other value keeps the dot visible.
            if (TextUtils.equals("2", data.haveread)) {
                viewPointOrder.visibility = View.GONE
            } else {
                viewPointOrder.visibility = View.VISIBLE
            }
        }

        init {
            view.setOnClickListener {
                // The null check makes taps do nothing while no listener is attached.
                if (null != onItemClickListener2) onItemClickListener2.onItemClick(
                    view,
                    layoutPosition
                )
            }
        }
    }

}
