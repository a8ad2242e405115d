/*
 * Shows Goods as rows built from the integral goods item layout. getItemLayoutId names the layout,
 * getHolder wraps each row view in a ViewHolder, and setData fills in the image, name, maker,
 * spec, pack and stock line, and price. Taps and long presses on a row go to the adapter's
 * onItemClickListener2 with the holder's current layoutPosition.
 */
package com.brasato.jinhuiaia.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.brasato.jinhuiaia.R
import com.brasato.jinhuiaia.base.BaseHolder
import com.brasato.jinhuiaia.base.BaseMoreDataAdapter
import com.brasato.jinhuiaia.cache.AppCache
import com.brasato.jinhuiaia.entity.Goods
import com.brasato.jinhuiaia.utils.NumberUtils
import com.brasato.jinhuiaia.utils.glide.GlideUtils

/**
 * 积分商品
 */
class IntegralGoodsAdapter : BaseMoreDataAdapter<Goods>() {


    override fun getItemLayoutId(): Int = R.layout.layout_integral_goods_item

    /**
     * The !! throws NullPointerException if a null row view is passed in, so callers must supply
     * an inflated view.
     */
    override fun getHolder(itemView: View?): BaseHolder<*> = ViewHolder(itemView!!)


    inner class ViewHolder(view: View) : BaseHolder<Goods>(view) {
        val iv_img: ImageView = view.findViewById(R.id.iv_img)
        val tv_name: TextView = view.findViewById(R.id.tv_name)
        val tv_company: TextView = view.findViewById(R.id.tv_company)
        val tv_tag: TextView = view.findViewById(R.id.tv_tag)
        val tv_tag2: TextView = view.findViewById(R.id.tv_tag2)
        val tv_money_now: TextView = view.findViewById(R.id.tv_money_now)

        init {
            // 设置点击事件
            view.setOnClickListener { onItemClickListener2.onItemClick(view, layoutPosition) }
            view.setOnLongClickListener {
                onItemClickListener2.onItemLongClick(view, layoutPosition)
                // Returning true marks the long press as handled, so Android does not also deliver
                // a normal click for the same press.
                true
            }
        }

        override fun setData(data: Goods) {
            GlideUtils.getInstance().loadImage(iv_img,
                    GlideUtils.replaceUrl(data.goods_thumb), AppCache.normal, iv_img.context)
            tv_name.text = data.goods_name
            tv_company.text = data.goods_sccj
            tv_tag.text = data.goods_gg.toString()
            tv_tag2.text = "件装量:" + data.goods_jzl + "  库存量：" + NumberUtils.formatNumber(data.goods_number)
            tv_money_now.text = "¥ " + data.shop_price.trim().toString()
        }
    }

}
