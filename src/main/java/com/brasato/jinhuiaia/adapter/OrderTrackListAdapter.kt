/*
 * Lists string options and marks the chosen one. Any row whose text equals clickData gets the
 * selected state and a visible check icon. Taps forward the view and its layoutPosition to
 * onItemClickListener2, if one is set.
 */
package com.brasato.jinhuiaia.adapter

import android.text.TextUtils
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.brasato.jinhuiaia.R
import com.brasato.jinhuiaia.base.BaseHolder
import com.brasato.jinhuiaia.base.BaseMoreDataAdapter

class OrderTrackListAdapter : BaseMoreDataAdapter<String?>() {
    override fun getItemLayoutId(): Int {
        return R.layout.item_order_track_list
    }

    override fun getHolder(itemView: View?): BaseHolder<*> {
        return ViewHolder(itemView!!)
    }

    /**
     * clickData is read only inside setData, so a new value shows only on rows bound after the
     * change.
     */
    var clickData: String = ""

    inner class ViewHolder(view: View) : BaseHolder<String?>(view) {
        var tvName: AppCompatTextView?
        var ivCheck: AppCompatImageView

        init {
            tvName = view.findViewById(R.id.tvName)
            ivCheck = view.findViewById(R.id.ivCheck)
            view.setOnClickListener { onItemClickListener2?.onItemClick(it, layoutPosition) }
        }

        override fun setData(data: String?) {
            super.setData(data)
            // A null item skips all updates, so the holder keeps its previous text, selection and
            // check icon.
            if (data != null) {
                tvName!!.text = data
                // The selected state and the check icon use the same TextUtils.equals test, so
                // every duplicate string equal to clickData is marked as well.
                tvName!!.setSelected(TextUtils.equals(data, clickData))
                ivCheck.visibility =
                    if (TextUtils.equals(data, clickData)) View.VISIBLE else View.GONE
            }
        }
    }
}
