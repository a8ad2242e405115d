/*
 * Binds Goods items into product cards that show a thumbnail, the name, the current price and a
 * sales line. The thumbnail URL goes through GlideUtils.replaceUrl before GlideUtils loads it into
 * iv_img with AppCache.normal. Taps and long presses go to onItemClickListener2 with the row's
 * layoutPosition.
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
import com.brasato.jinhuiaia.utils.glide.GlideUtils

class HomeGoodsAdapter : BaseMoreDataAdapter<Goods>() {

    override fun getHolder(itemView: View): BaseHolder<Goods> = ViewHolder(itemView)

    override fun getItemLayoutId(): Int = R.layout.layout_home_this_goods_item

    inner class ViewHolder(view: View) : BaseHolder<Goods>(view) {
        val iv_img: ImageView = view.findViewById(R.id.iv_img)
        val tv_title: TextView = view.findViewById(R.id.tv_title)
        val tv_money_now: TextView = view.findViewById(R.id.tv_money_now)
        val tv_money_old: TextView = view.findViewById(R.id.tv_money_old)
        val tv_number: TextView = view.findViewById(R.id.tv_number)

        init {
            view.setOnClickListener {
                // A plain tap reports the row's layoutPosition at the moment of the tap.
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
                // Returning true consumes the long press, so on release the view does not
                // perform its click and onItemClick does not fire.
                true
            }
        }

        override fun setData(data: Goods) {
            //加载商品图片
            GlideUtils.getInstance().loadImage(
                iv_img,
                GlideUtils.replaceUrl(data.goods_thumb),
                AppCache.normal,
                iv_img.context
            )
            tv_title.text = data.goods_name
            // The price is shop_price's own toString, with no currency sign or formatting added
            // here.
            tv_money_now.text = data.shop_price.toString()
            // The sales line joins the label from the string resource and goods_number with one
            // space, so 120 reads as the label followed by " 120".
            tv_number.text = "${tv_number.context.getString(R.string.app_text_goods_sales_number)} ${data.goods_number}"
        }
    }
}
