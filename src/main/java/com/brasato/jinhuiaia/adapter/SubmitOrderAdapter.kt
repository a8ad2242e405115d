/*
 * Shows Goods entries as rows in item_submit_order, each binding only the goods image from
 * data.url. A click on the whole row is passed to onItemClickListener2 with the row's layout
 * position.
 */
package com.brasato.jinhuiaia.adapter

import android.view.View
import android.widget.ImageView

import com.brasato.jinhuiaia.R
import com.brasato.jinhuiaia.base.BaseHolder
import com.brasato.jinhuiaia.base.BaseMoreDataAdapter
import com.brasato.jinhuiaia.cache.AppCache
import com.brasato.jinhuiaia.entity.Goods
import com.brasato.jinhuiaia.utils.glide.GlideUtils

class SubmitOrderAdapter : BaseMoreDataAdapter<Goods> () {

    /**
     * Returns 0 for an empty dataRange, otherwise its size.
     */
    override fun getRealItemCount(): Int {

        return if (!dataRange.isEmpty()) dataRange.size else 0

    }


    override fun getItemLayoutId(): Int = R.layout.item_submit_order


    override fun getHolder(itemView: View?): BaseHolder<*> {
        // A null itemView makes the !! throw NullPointerException.
        return ViewHolder(itemView!!);
    }

    inner class ViewHolder(view: View) : BaseHolder<Goods>(view) {



        val iv_img: ImageView = view.findViewById(R.id.iv_img);

        init {
            // The handler is set once on the row's root view, and layoutPosition is read at click
            // time.
            view.setOnClickListener {
                onItemClickListener2.onItemClick(view,layoutPosition)
            }
        }

        override fun setData(data: Goods) {
            GlideUtils.getInstance().loadImage(iv_img,GlideUtils.replaceUrl(data.url), AppCache.normal,iv_img.context)
        }
    }
}
