/*
 * One full-screen picture per page of a ViewPager. setData copies the given paths into images and
 * refreshes. Each page is a new ImageView with its picture loaded from GlideUtils.replaceUrl of
 * the path. That same view is the page object, which destroyItem removes.
 */
package com.brasato.jinhuiaia.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import com.brasato.jinhuiaia.cache.AppCache
import com.brasato.jinhuiaia.utils.glide.GlideUtils

/**
 * 商品图片浏览: one full-screen picture per page, from the image paths given to setData.
 */
class PhotoViewAdapter : PagerAdapter() {

    private val images = ArrayList<String>()

    fun setData(data: List<String>?) {
        images.clear()
        // A null list leaves the pager with no pages.
        if (data != null) images.addAll(data)
        notifyDataSetChanged()
    }

    override fun getCount(): Int = images.size

    override fun isViewFromObject(view: View, `object`: Any): Boolean = view === `object`

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val imageView = ImageView(container.context)
        // FIT_CENTER shows the whole picture scaled inside the page without cropping.
        imageView.scaleType = ImageView.ScaleType.FIT_CENTER
        GlideUtils.getInstance().loadNoImage(imageView, GlideUtils.replaceUrl(images[position]), AppCache.normal, container.context)
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        return imageView
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }
}
