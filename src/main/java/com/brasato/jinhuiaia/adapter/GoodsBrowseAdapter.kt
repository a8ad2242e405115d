/*
 * Binds GoodsBrowse records to a single-card row showing image, name, price, maker and goods_gg.
 * ViewHolder finds its views once in init, and setData only copies fields into them. Taps on the
 * row and on the cart icon go to onItemClickListener2 with the holder's current layoutPosition.
 */
package com.brasato.jinhuiaia.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.brasato.jinhuiaia.R
import com.brasato.jinhuiaia.base.BaseHolder
import com.brasato.jinhuiaia.base.BaseMoreDataAdapter
import com.brasato.jinhuiaia.cache.AppCache
import com.brasato.jinhuiaia.entity.GoodsBrowse
import com.brasato.jinhuiaia.utils.glide.GlideUtils

class GoodsBrowseAdapter:BaseMoreDataAdapter<GoodsBrowse>() {
    //true认证用户 false非认证用户
    var isCertification = false

    /**
     * Stores the flag and rebinds every row through notifyDataSetChanged.
     */
    fun setIsCertification(isCertification:Boolean){
        this.isCertification = isCertification
        notifyDataSetChanged()

    }
    override fun getHolder(itemView: View): BaseHolder<*> {
        return ViewHolder(itemView)
    }
    inner class ViewHolder internal constructor(view: View) : BaseHolder<GoodsBrowse>(view) {
        val iv_img: ImageView
        val tv_name // 商品名称
                : TextView
        val tv_money_now // 价格
                : TextView
        val tv_company // 生产厂家
                : TextView
        val tv_tag // 规格
                : TextView
        val iv_add_car // 购物车
                : ImageView

        /**
         * Uses loadImage, where GoodsAdapter calls loadNoImage. The price is shown as '¥' plus
         * shop_price without trimming, and goods_gg passes through toString().
         */
        override fun setData(data: GoodsBrowse) {

            GlideUtils.getInstance()
                    .loadImage(iv_img, GlideUtils.replaceUrl(data.goods_thumb), AppCache.normal, iv_img.context)
            tv_name.text = data.goods_name
            tv_money_now.text = "¥" + data.shop_price
            tv_company.text = data.goods_sccj
            tv_tag.text = data.goods_gg.toString()

        }

        init {
            iv_img = view.findViewById<View>(R.id.iv_img) as ImageView
            tv_name = view.findViewById<View>(R.id.tv_name) as TextView
            tv_money_now = view.findViewById<View>(R.id.tv_money_now) as TextView
            tv_company = view.findViewById<View>(R.id.tv_company) as TextView
            tv_tag = view.findViewById<View>(R.id.tv_tag) as TextView
            iv_add_car = view.findViewById<View>(R.id.iv_add_car) as ImageView

            view.setOnClickListener { onItemClickListener2.onItemClick(view, layoutPosition) }

            // As in GoodsAdapter, the cart icon reports through onItemLongClick, so the listener
            // can tell a cart tap from a row tap.
            iv_add_car.setOnClickListener { onItemClickListener2.onItemLongClick(iv_add_car, layoutPosition) }
        }
    }

    override fun getItemLayoutId(): Int {
        return R.layout.layout_goods_browse_item
    }
}
