/*
 * Binds each Goods entry of an order-submission list to one row from
 * layout_goods_submit_order_item. The adapter supplies the layout and the ViewHolder. The holder
 * finds its views once, forwards row taps to onItemClickListener2, and fills the views in setData.
 */
package com.brasato.jinhuiaia.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.TimeUtils
import com.brasato.jinhuiaia.R
import com.brasato.jinhuiaia.base.BaseHolder
import com.brasato.jinhuiaia.base.BaseMoreDataAdapter
import com.brasato.jinhuiaia.cache.AppCache
import com.brasato.jinhuiaia.entity.Goods
import com.brasato.jinhuiaia.utils.DoubleUtil
import com.brasato.jinhuiaia.utils.TimeUtil
import com.brasato.jinhuiaia.utils.glide.GlideUtils

class GoodsSubmitOrderAdapter : BaseMoreDataAdapter<Goods>(){
    override fun getHolder(itemView: View?): BaseHolder<*> {
        return ViewHolder(itemView!!)
    }

    override fun getItemLayoutId(): Int {
        return R.layout.layout_goods_submit_order_item
    }

    inner class ViewHolder(view: View) : BaseHolder<Goods>(view) {
        val iv_img: ImageView = view.findViewById(R.id.iv_img)
        val tv_name: TextView = view.findViewById(R.id.tv_name)
        val tv_company: TextView = view.findViewById(R.id.tv_company)
        val tv_tag: TextView = view.findViewById(R.id.tv_tag)
        val tv_money: TextView = view.findViewById(R.id.tv_money)
        val tv_number: TextView = view.findViewById(R.id.tv_number)
        val tv_validity: TextView = view.findViewById(R.id.tv_validity)
        val tv_money_all: TextView = view.findViewById(R.id.tv_money_all)

        /**
         * The listener reads layoutPosition when the tap happens, not when the holder is created,
         * so a recycled holder reports the row it currently shows.
         */
        init {
            view.setOnClickListener {
                onItemClickListener2.onItemClick(view,layoutPosition)
            }
        }

        override fun setData(data: Goods) {
            GlideUtils.getInstance().loadImage(iv_img,GlideUtils.replaceUrl(data.url),AppCache.normal,iv_img.context)
            tv_name.text = data.product_name
            tv_company.text = data.factory
            tv_tag.text = "规格:"+data.norm
            // The validity string is parsed with TimeUtil.data_format_day into millis. When
            // TimeUtil.judgeTimeNow returns false, the text is set plainly. Otherwise the same
            // text is built in the hint color.
            if (!TimeUtil.judgeTimeNow(TimeUtils.string2Millis(data.validity,TimeUtil.data_format_day))) {
                tv_validity.text = "有效期:"+ data.validity
            } else {
                // SpanUtils.with(tv_validity) ties the builder to the view, so create() writes the
                // styled text into tv_validity. No separate assignment is needed.
                val spannableStringBuilder =
                    SpanUtils.with(tv_validity).append("有效期:" + data.validity)
                        .setForegroundColor(tv_validity.getResources().getColor(R.color.hint))
                spannableStringBuilder.create()
            }
            // Price, quantity and subtotal are filled when sale_price is present, and cleared otherwise.
            data.sale_price?.let {
                tv_money.text = "¥:$it"
                tv_number.text = "×${data.qty}"
                // The subtotal is DoubleUtil.mul of the price and the quantity, both converted to
                // Float. For example, sale_price "12.5" with qty 2 goes in as 12.5f and 2f.
                tv_money_all.text = "小计:"+DoubleUtil.mul(it.toFloat(),data.qty!!.toFloat())
            } ?: run {
                tv_money.text = ""
                tv_number.text = ""
                tv_money_all.text = ""
            }
        }
    }

}
