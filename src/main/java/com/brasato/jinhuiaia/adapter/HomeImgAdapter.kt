/*
 * Shows banner images in a list, one ImageView per Banner. Clicks and long clicks on a row go to
 * onItemClickListener2 with the row's current layout position. Each bind loads the image through
 * GlideUtils and then resizes the view once its width is known.
 */
package com.brasato.jinhuiaia.adapter

import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.LinearLayout
import com.brasato.jinhuiaia.R
import com.brasato.jinhuiaia.application.TheApplication
import com.brasato.jinhuiaia.base.BaseHolder
import com.brasato.jinhuiaia.base.BaseMoreDataAdapter
import com.brasato.jinhuiaia.cache.AppCache
import com.brasato.jinhuiaia.entity.Banner
import com.brasato.jinhuiaia.utils.DoubleUtil
import com.brasato.jinhuiaia.utils.glide.GlideUtils

class HomeImgAdapter : BaseMoreDataAdapter<Banner>() {

    override fun getItemLayoutId(): Int {
        return R.layout.layout_home_img_item
    }

    override fun getHolder(itemView: View): BaseHolder<*> {
        return ViewHolder(itemView)
    }

    inner class ViewHolder(view: View) : BaseHolder<Banner>(view) {

        val iv_img: ImageView = view.findViewById(R.id.iv_img)

        init {

            view.setOnClickListener {


                onItemClickListener2.onItemClick(
                    view,
                    layoutPosition
                )
            }
            view.setOnLongClickListener {
                onItemClickListener2.onItemLongClick(
                    view,
                    layoutPosition
                )
                // Returning false leaves the long press unconsumed, so Android also delivers the
                // normal click when the finger lifts.
                false
            }

        }

        override fun setData(data: Banner) {
            GlideUtils.getInstance().loadNoImage(
                iv_img, GlideUtils.replaceUrl(data.img),
                AppCache.normal, TheApplication.instance()
            )
            // The width is only known after layout, so the height is set from a one-shot listener
            // that removes itself on its first callback.
            iv_img.viewTreeObserver.addOnGlobalLayoutListener(object :
                ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    iv_img.viewTreeObserver.removeGlobalOnLayoutListener(this)
                    val width: Int = iv_img.measuredWidth
                    // The cast needs the ImageView's parent to be a LinearLayout, or it throws
                    // ClassCastException. With a measured width of 364, the ratio 114.64/182 is
                    // about 0.63, and the height becomes about 229 after toInt truncates.
                    val params = iv_img.layoutParams as LinearLayout.LayoutParams
                    // Keep the banner's 182:114.64 aspect ratio
                    params.height = DoubleUtil.mul(width.toFloat(), DoubleUtil.div(114.64f, 182f, 4)).toInt()
                    params.width = width
                    iv_img.layoutParams = params
                }
            })

        }
    }
}
