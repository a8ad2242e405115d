/*
 * Binds approval-log rows drawn as a vertical timeline, hiding connector lines at the list ends
 * based on the row's layout position.
 */
package com.brasato.jinhuiaia.adapter

import android.view.View

import com.brasato.jinhuiaia.R
import com.brasato.jinhuiaia.base.BaseHolder
import com.brasato.jinhuiaia.base.BaseMoreDataAdapter

class ApprovalLogAdapter : BaseMoreDataAdapter<String>() {
    override fun getItemLayoutId(): Int = R.layout.item_approval_log

    override fun getHolder(itemView: View?): BaseHolder<*> {
        return ViewHolder(itemView!!)
    }

    private inner class ViewHolder(view: View) : BaseHolder<String>(view) {

        var lineTop = view.findViewById<View>(R.id.viewLineTop)
        var lineBom = view.findViewById<View>(R.id.viewLineBom)


        override fun setData(data: String?) {
            super.setData(data)

            // INVISIBLE keeps the line's space so row content stays aligned.
            if (0 == layoutPosition) {
                lineTop.visibility = View.INVISIBLE
            }else {
                lineTop.visibility = View.VISIBLE
            }

            // dataRange.size - 1 is the last index, so with one item both lines are hidden; with
            // three items only position 2 hides its bottom line.
            if (dataRange.size - 1 == layoutPosition) {
                lineBom.visibility = View.INVISIBLE
            }else {
                lineBom.visibility = View.VISIBLE
            }
        }
    }
}
