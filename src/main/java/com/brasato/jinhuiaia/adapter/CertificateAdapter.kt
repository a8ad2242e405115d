/*
 * Lists strings with the item_certificate layout. Its ViewHolder adds no binding of its own, so
 * rows show only what the layout and BaseHolder supply.
 */
package com.brasato.jinhuiaia.adapter

import android.view.View
import com.brasato.jinhuiaia.R
import com.brasato.jinhuiaia.base.BaseHolder
import com.brasato.jinhuiaia.base.BaseMoreDataAdapter

class CertificateAdapter : BaseMoreDataAdapter<String>() {
    private inner class ViewHolder(view: View) : BaseHolder<String>(view) {

    }

    override fun getItemLayoutId(): Int {
        return R.layout.item_certificate
    }

    override fun getHolder(itemView: View?): BaseHolder<*>? {
        return ViewHolder(itemView!!)
    }
}
