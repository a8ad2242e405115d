/*
 * Shows a list of title strings as rows from the item_service_and_promise layout, using the base
 * adapter's hooks for the layout id and the holder factory. Each holder sets the title from its
 * string and picks a fixed description by the row's position.
 */
package com.brasato.jinhuiaia.adapter

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.brasato.jinhuiaia.R
import com.brasato.jinhuiaia.base.BaseHolder
import com.brasato.jinhuiaia.base.BaseMoreDataAdapter

class ServiceAndPromiseAdapter : BaseMoreDataAdapter<String>() {
    override fun getItemLayoutId(): Int {
        return R.layout.item_service_and_promise
    }

    /**
     * A null itemView throws a NullPointerException at the non-null assertion.
     */
    override fun getHolder(itemView: View?): BaseHolder<String> {
        return ViewHolder(itemView!!)
    }

    private inner class ViewHolder(view : View) :BaseHolder<String>(view){
        var ivImage: AppCompatImageView = view.findViewById( R.id.ivImage)
        var tvTitle: AppCompatTextView = view.findViewById( R.id.tvTitle)
        var tvDesc: AppCompatTextView = view.findViewById( R.id.tvDesc)

        override fun setData(data: String?) {
            super.setData(data)
            tvTitle.text=data
            // The description text depends on the item's position in the list
            when(layoutPosition){
                0->{
                    // Only position 0 sets an image here; the other rows leave the image view as
                    // it is.
                    ivImage.setImageResource(R.mipmap.ico_my_logistics_v2)
                    tvDesc.text = "全国直配，所有订单满588元免邮起配。"
                }
                1->{
                    tvDesc.text = "下单便捷，配送不等待，京东直达。"
                }
                2->{
                    tvDesc.text = "所有商品均带票销售。"
                }
            }
        }
    }
}
