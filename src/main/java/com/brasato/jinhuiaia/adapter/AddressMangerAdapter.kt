/*
 * Binds address entries to rows showing the name, the mobile number passed through
 * StringUtil.visibleMobile, and the region plus street address. Only the update button forwards
 * taps, passing the holder's layoutPosition to onItemClickListener2.
 */
package com.brasato.jinhuiaia.adapter

import android.text.TextUtils
import android.view.View

import androidx.appcompat.widget.AppCompatTextView

import com.brasato.jinhuiaia.R
import com.brasato.jinhuiaia.base.BaseHolder
import com.brasato.jinhuiaia.base.BaseMoreDataAdapter
import com.brasato.jinhuiaia.entity.AddressBean
import com.brasato.jinhuiaia.utils.StringUtil

class AddressMangerAdapter : BaseMoreDataAdapter<AddressBean>() {
    override fun getItemLayoutId(): Int {
        return R.layout.item_address
    }

    override fun getHolder(itemView: View?): BaseHolder<*> {
        return ViewHolder(itemView!!)
    }

    inner class ViewHolder(view: View) : BaseHolder<AddressBean>(view) {

        var tvName = view.findViewById<AppCompatTextView>(R.id.tvName)
        var tvPhone = view.findViewById<AppCompatTextView>(R.id.tvPhone)
        var tvAddress = view.findViewById<AppCompatTextView>(R.id.tvAddress)
        var tvUpdate = view.findViewById<AppCompatTextView>(R.id.tvUpdate)
        init {
            tvUpdate.setOnClickListener {
                // The null check means that when the adapter has no listener, update taps are
                // ignored rather than calling through.
                if (onItemClickListener2!=null){
                    onItemClickListener2.onItemClick(view,layoutPosition)
                }
            }
        }

        override fun setData(data: AddressBean?) {
            super.setData(data)
            if (data != null) {
                tvName.text=data.name
                tvPhone.text=StringUtil.visibleMobile(data.mobile)
                // Region and address each fall back to an empty string when null or empty, and the
                // two are joined with no separator, so region "X" with a null address shows just
                // "X".
                tvAddress.text="${if (TextUtils.isEmpty(data.region))"" else data.region}${if (!TextUtils.isEmpty(data.address))data.address else ""}"
            }
        }
    }
}
