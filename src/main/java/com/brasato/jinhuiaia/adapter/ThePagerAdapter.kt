/*
 * Pages over views built once by the caller and reused. instantiateItem attaches the existing view
 * and destroyItem only detaches it, so each view keeps its state while off screen.
 */
package com.brasato.jinhuiaia.adapter

import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter

/**
 * Pager over ready-made page views; titles[i] is the title of views[i], shown by the linked TabLayout.
 */
class ThePagerAdapter(private val views: List<View>, private val titles: List<String>) : PagerAdapter() {

    override fun getCount(): Int = views.size

    override fun isViewFromObject(view: View, `object`: Any): Boolean = view === `object`

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = views[position]
        (view.parent as? ViewGroup)?.removeView(view)
        container.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }

    /**
     * Gives a null title when titles has fewer entries than views.
     */
    override fun getPageTitle(position: Int): CharSequence? = titles.getOrNull(position)
}
