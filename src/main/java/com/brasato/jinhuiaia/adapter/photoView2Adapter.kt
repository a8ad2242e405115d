/*
 * One image per page of PhotoViewStringActivity's pager. setData replaces the held addresses and
 * refreshes. Each page builds a new image view, loads GlideUtils.replaceUrl of its address into it
 * and returns the view as the page object, which destroyItem removes again.
 */
package com.brasato.jinhuiaia.adapter

import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.viewpager.widget.PagerAdapter
import com.brasato.jinhuiaia.cache.AppCache
import com.brasato.jinhuiaia.utils.glide.GlideUtils

/**
 * Pages of PhotoViewStringActivity: one image per address of the list given to setData.
 */
class photoView2Adapter : PagerAdapter() {
    /**
     * Holds its own copy, so later changes to the caller's list do not change the pages until
     * setData is called again.
     */
    private val data: MutableList<String> = ArrayList()

    fun setData(data: List<String>) {
        this.data.clear()
        this.data.addAll(data)
        notifyDataSetChanged()
    }

    override fun getCount(): Int = data.size

    override fun isViewFromObject(view: View, `object`: Any): Boolean = view === `object`

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val image = AppCompatImageView(container.context)
        GlideUtils.getInstance().loadImage(image, GlideUtils.replaceUrl(data[position]), AppCache.normal, container.context)
        container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        return image
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }
}
