/*
 * Lists IntegralGoods rows showing an image, name, exchange_integral and shop price. A tap on the
 * row goes to onItemClickListener2.onItemClick. A tap on tv_ok is sent through onItemLongClick
 * with tv_ok as the view, so the two actions arrive on separate callbacks with the same layout
 * position.
 */
package com.brasato.jinhuiaia.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.brasato.jinhuiaia.R
import com.brasato.jinhuiaia.base.BaseHolder
import com.brasato.jinhuiaia.base.BaseMoreDataAdapter
import com.brasato.jinhuiaia.cache.AppCache
import com.brasato.jinhuiaia.entity.IntegralGoods
import com.brasato.jinhuiaia.utils.glide.GlideUtils

class IntegralAdapter : BaseMoreDataAdapter<IntegralGoods>() {


    override fun getItemLayoutId(): Int {
        return R.layout.layout_integral_item
    }

    override fun getHolder(itemView: View?): BaseHolder<*> {
        return ViewHolder(itemView!!)
    }

    inner class ViewHolder(view: View) : BaseHolder<IntegralGoods>(view) {

        val iv_img: ImageView = view.findViewById(R.id.iv_img)
        val tv_name: TextView = view.findViewById(R.id.tv_name)
        val tv_money_now: TextView = view.findViewById(R.id.tv_money_now)
        val tv_money_old: TextView = view.findViewById(R.id.tv_money_old)
        val tv_ok: TextView = view.findViewById(R.id.tv_ok)

        init {

            view.setOnClickListener {
                onItemClickListener2.onItemClick(
                    view,
                    layoutPosition
                )
            }
            tv_ok.setOnClickListener {
                onItemClickListener2.onItemLongClick(
                    tv_ok,
                    layoutPosition
                )
            }

        }

        /**
         * super.setData is not called; the fields are bound straight from data.
         */
        override fun setData(data: IntegralGoods) {
            GlideUtils.getInstance().loadImage(
                iv_img,
                GlideUtils.replaceUrl(data.goods_thumb),
                AppCache.normal,
                iv_img.context
            )
            tv_name.text = data.goods_name
            // exchange_integral is shown as it is, with no unit text.
            tv_money_now.text = data.exchange_integral
            // The shop price gets a market-price label and the ¥ sign, so a shop_price of 99 shows
            // as 市场价：¥99.
            tv_money_old.setText("市场价：¥" + data.shop_price)

        }
    }
}
