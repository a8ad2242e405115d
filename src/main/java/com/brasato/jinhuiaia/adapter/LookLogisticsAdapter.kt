/*
 * Shows logistics tracking entries as a vertical timeline in item_logistics rows. Each ViewHolder
 * hides the connector above the first row and below the last. It splits a bracketed prefix off the
 * status to use as a title and shows the time on two lines.
 */
package com.brasato.jinhuiaia.adapter

import android.text.TextUtils
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.brasato.jinhuiaia.R
import com.brasato.jinhuiaia.base.BaseHolder
import com.brasato.jinhuiaia.base.BaseMoreDataAdapter
import com.brasato.jinhuiaia.entity.Logistics2

class LookLogisticsAdapter() : BaseMoreDataAdapter<Logistics2>() {
    override fun getItemLayoutId(): Int {
        return R.layout.item_logistics
    }

    override fun getHolder(itemView: View?): BaseHolder<Logistics2> {
        return ViewHolder(itemView!!)
    }

    private inner class ViewHolder(view: View) : BaseHolder<Logistics2>(view) {
        var viewTop = view.findViewById<View>(R.id.viewTop)
        var viewBom = view.findViewById<View>(R.id.viewBom)
        var tvTitle = view.findViewById<AppCompatTextView>(R.id.tvTitle)
        var tvTime = view.findViewById<AppCompatTextView>(R.id.tvTime)
        var tvContent = view.findViewById<AppCompatTextView>(R.id.tvContent)

        override fun setData(data: Logistics2?) {
            super.setData(data)
            if (data != null) {
                // Checking layoutPosition against 0 and itemCount - 1 makes the timeline line stop
                // at both end nodes; with a single item, both connectors are hidden.
                if (layoutPosition == 0) {
                    viewTop.visibility = View.INVISIBLE
                }else{
                    viewTop.visibility = View.VISIBLE
                }
                if (layoutPosition == itemCount - 1) {
                    viewBom.visibility = View.INVISIBLE
                }else{
                    viewBom.visibility = View.VISIBLE
                }
                /**
                 * 物流消息
                 */
                var status = data.status
                var title = ""
                // A null or empty status shows an empty title and empty content.
                if (!TextUtils.isEmpty(status)) {
                    if (status!!.contains("[") && status.contains("]")){
                        // Only the first "[" and first "]" count: a status of "[Shipped]Left
                        // warehouse" gives the title "Shipped" and the content "Left warehouse".
                        title = status.substring(status.indexOf("[") + 1,status.indexOf("]"))
                        status = status.substring(status.indexOf("]") + 1, status.length)
                    }
                } else {
                    status = ""
                }
                tvTitle.text = title
                tvContent.text = status

                if (!TextUtils.isEmpty(data.time)) {
                    // Each space becomes a line break, so a date part and a clock part separated
                    // by a space show on separate lines.
                    tvTime.text = data.time!!.replace(" ", "\n")
                } else {
                    tvTime.text = ""
                }
            }
        }
    }
}
