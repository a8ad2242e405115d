/*
 * Shows local image paths in a grid. When fewer than the allowed number are chosen, an extra last
 * cell holding AppCache.add_img is shown as the add button. setData shows either that cell or the
 * loaded image. Clicks go to onItemClickListener2 with the row's layoutPosition, and long clicks
 * are passed on only for real images.
 */
package com.brasato.jinhuiaia.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.brasato.jinhuiaia.R
import com.brasato.jinhuiaia.base.BaseHolder
import com.brasato.jinhuiaia.base.BaseMoreDataAdapter
import com.brasato.jinhuiaia.cache.AppCache
import com.brasato.jinhuiaia.utils.glide.GlideUtils

/**
 * 选择图片：已选的本地图片，未选满时最后一格为添加（AppCache.add_img）
 */
class ChooseImgAdapter(imgs: List<String>) : BaseMoreDataAdapter<String>() {

    init {
        // The first list is shown as given; only updateListView adds the add cell.
        addDataRange(imgs)
    }

    override fun getItemLayoutId(): Int = R.layout.item_choose_img

    override fun getHolder(itemView: View?): BaseHolder<String> = ViewHolder(itemView!!)

    /**
     * 刷新图片：少于total张时末尾加一格添加
     */
    fun updateListView(imgs: List<String>, total: Int) {
        val list = ArrayList(imgs)
        // With total 9, three paths give four cells with the add cell last, while nine paths give
        // none. The contains check keeps a second add cell out if the caller already passed one.
        if (list.size < total && !list.contains(AppCache.add_img)) {
            list.add(AppCache.add_img)
        }
        setDataRange(list)
    }

    inner class ViewHolder(view: View) : BaseHolder<String>(view) {
        val iv_img: ImageView = view.findViewById(R.id.iv_img)
        val tv_add: TextView = view.findViewById(R.id.tv_add)

        init {
            view.setOnClickListener { onItemClickListener2.onItemClick(view, layoutPosition) }
            view.setOnLongClickListener {
                // 添加格不能删除
                if (getItem(layoutPosition) != AppCache.add_img) onItemClickListener2.onItemLongClick(view, layoutPosition)
                // Returning true uses up the long press, including on the add cell where nothing
                // is passed on.
                true
            }
        }

        override fun setData(data: String) {
            val isAdd = data == AppCache.add_img
            tv_add.visibility = if (isAdd) View.VISIBLE else View.GONE
            iv_img.visibility = if (isAdd) View.GONE else View.VISIBLE
            // The add cell hides its image view and loads nothing into it.
            if (!isAdd) GlideUtils.getInstance().loadLocalImage(iv_img, data, AppCache.normal, iv_img.context)
        }
    }
}
