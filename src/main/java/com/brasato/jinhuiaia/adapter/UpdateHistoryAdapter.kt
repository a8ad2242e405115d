/*
 * Supplies the update-history list with its row layout and a holder for String items, while the
 * base adapter handles the data and the binding.
 */
package com.brasato.jinhuiaia.adapter

import android.view.View
import com.brasato.jinhuiaia.R
import com.brasato.jinhuiaia.base.BaseHolder
import com.brasato.jinhuiaia.base.BaseMoreDataAdapter

class UpdateHistoryAdapter : BaseMoreDataAdapter<String>() {
    override fun getHolder(itemView: View?): BaseHolder<*> {
        return ViewHolder(itemView!!)
    }

    override fun getItemLayoutId(): Int {
        return R.layout.item_update_history;
    }

    private inner class ViewHolder(view: View) : BaseHolder<String>(view) {

    }

}
