/*
 * Lists FeedbackType names as selectable rows. A tap calls onItemClick and a long press calls
 * onItemLongClick on the base adapter's onItemClickListener2, each with the row's layout position
 * at that moment.
 */
package com.brasato.jinhuiaia.adapter

import android.view.View
import android.widget.TextView

import com.brasato.jinhuiaia.R
import com.brasato.jinhuiaia.base.BaseHolder
import com.brasato.jinhuiaia.base.BaseMoreDataAdapter
import com.brasato.jinhuiaia.entity.FeedbackType

class FeedbackAdapter : BaseMoreDataAdapter<FeedbackType>() {
    override fun getHolder(itemView: View?): BaseHolder<*> {
        return ViewHolder(itemView!!)
    }

    override fun getItemLayoutId(): Int {
        return R.layout.item_feedback_type
    }

    private inner class ViewHolder(view: View) : BaseHolder<FeedbackType>(view) {
        var tvContent = view.findViewById<TextView>(R.id.tv_content)

        init {
            view.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    val position = getLayoutPosition()
                    onItemClickListener2.onItemClick(view, position)
                }
            })
            view.setOnLongClickListener(object : View.OnLongClickListener {
                override fun onLongClick(v: View): Boolean {
                    val position = getLayoutPosition()
                    onItemClickListener2.onItemLongClick(view, position)
                    // Returning false leaves the long press unconsumed, so Android also performs
                    // the normal click on release and onItemClick fires after onItemLongClick.
                    return false
                }
            })
        }


        override fun setData(data: FeedbackType?) {
            super.setData(data)
            // A null item throws here. The isSelector flag sets the text view's selected state for
            // this row.
            tvContent.text = data!!.name
            tvContent.isSelected = data.isSelector
        }

    }
}
