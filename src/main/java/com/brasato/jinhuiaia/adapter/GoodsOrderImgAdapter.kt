/*
 * Shows a list of image-address strings as thumbnail cells and sends cell taps with their position
 * to onItemClickListener2. Each string passes through GlideUtils.replaceUrl and loads into the
 * cell's ImageView with AppCache.normal and the view's own context. The holder attaches its tap
 * handler once and reloads the image on every bind.
 */
package com.brasato.jinhuiaia.adapter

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
class GoodsOrderImgAdapter : BaseMoreDataAdapter<String>() {

    override fun getItemLayoutId(): Int = R.layout.layout_order_goods_item

    override fun getHolder(itemView: View?): BaseHolder<String> {
        return ViewHolder(itemView!!)
    }

    inner class ViewHolder(view: View) : BaseHolder<String>(view) {
        val iv_img: ImageView = view.findViewById(R.id.iv_img)

        init {
            // The position comes from layoutPosition at tap time, so a recycled cell reports the
            // item it currently shows.
            view.setOnClickListener {
                val position = layoutPosition
                onItemClickListener2.onItemClick(view,position)
            }
        }

        override fun setData(data: String) {
            GlideUtils.getInstance().loadImage(
                iv_img, GlideUtils.replaceUrl(data),
                AppCache.normal, iv_img.context
            )
        }
    }
}
