/*
 * Shows image-address strings as thumbnail cells with the same row layout and tap routing to
 * onItemClickListener2 as the other image adapter. The difference is that each image loads with
 * the Context passed to the constructor rather than the ImageView's own context. The holder wires
 * its tap handler once and reloads on each bind.
 */
package com.brasato.jinhuiaia.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView

import com.brasato.jinhuiaia.R
import com.brasato.jinhuiaia.base.BaseHolder
import com.brasato.jinhuiaia.base.BaseMoreDataAdapter
import com.brasato.jinhuiaia.cache.AppCache
import com.brasato.jinhuiaia.utils.glide.GlideUtils

/**
 * 显示商品图片
 */
class GoodsOrderImgTwoAdapter(var context:Context) : BaseMoreDataAdapter<String>() {

    override fun getItemLayoutId(): Int = R.layout.layout_order_goods_item

    override fun getHolder(itemView: View?): BaseHolder<String> {
        // The !! throws NullPointerException on a null view, so holders exist only for inflated
        // rows.
        return ViewHolder(itemView!!)
    }

    inner class ViewHolder(view: View) : BaseHolder<String>(view) {
        val iv_img: ImageView = view.findViewById(R.id.iv_img)

        init {
          view.setOnClickListener {
              val position = layoutPosition
              onItemClickListener2.onItemClick(view,position)
          }
        }

        override fun setData(data: String) {
            // Passes the adapter's context property, which is a var, so replacing it changes the
            // context used by later binds.
            GlideUtils.getInstance().loadImage(
                iv_img, GlideUtils.replaceUrl(data),
                AppCache.normal, context
            )
        }
    }
}
