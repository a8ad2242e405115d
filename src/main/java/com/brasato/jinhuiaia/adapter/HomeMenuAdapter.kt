/*
 * Shows each Menu as a list row with its image and name, and reports taps and long presses on a
 * row to onItemClickListener2 with the row's position. getItemLayoutId and getHolder give
 * BaseMoreDataAdapter the row layout and the holder that fills it.
 */
package com.brasato.jinhuiaia.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.brasato.jinhuiaia.R
import com.brasato.jinhuiaia.application.TheApplication
import com.brasato.jinhuiaia.base.BaseHolder
import com.brasato.jinhuiaia.base.BaseMoreDataAdapter
import com.brasato.jinhuiaia.cache.AppCache
import com.brasato.jinhuiaia.entity.Menu
import com.brasato.jinhuiaia.utils.glide.GlideUtils

class HomeMenuAdapter : BaseMoreDataAdapter<Menu>() {

    override fun getHolder(itemView: View): BaseHolder<*> {
        return ViewHolder(itemView)
    }

    override fun getItemLayoutId(): Int {
        return R.layout.layout_home_menu_item
    }

    inner class ViewHolder(view: View) : BaseHolder<Menu>(view) {
        // 菜单图片
        val iv_menu: ImageView = view.findViewById(R.id.iv_menu)
        // 菜单名
        val tv_menu: TextView = view.findViewById(R.id.tv_menu)


        init {
            view.setOnClickListener {
                // layoutPosition is read when the click happens, so it matches the row's current
                // place in the list.
                onItemClickListener2.onItemClick(view, layoutPosition)
            }
            view.setOnLongClickListener {
                onItemClickListener2.onItemLongClick(view, layoutPosition)
                // Returning false leaves the long press unhandled, so releasing it can also fire
                // the click listener above.
                false
            }
        }

        override fun setData(data: Menu) {
            // The image loads with the application context rather than this view's context.
            GlideUtils.getInstance().loadImage(iv_menu, data.gc_img, AppCache.getNormal(), TheApplication.instance())
            tv_menu.text = data.gc_name
        }
    }
}
