/*
 * Fills order-detail rows from OldGoods records with a thumbnail, name, maker, spec, quantity,
 * unit price and an optional certificate label. Maker and spec prefer the fact_ fields and fall
 * back to the plain ones when those are empty, while the price falls back through two fields to
 * 0.0. The refund flag set by setRefund hides the certificate label on every row and redraws the
 * list. Taps on the row, the cart icon and the label go to one OnItemClickForRefundListener, which
 * is lateinit and must be set via setOnItemClickListener2 first.
 */
package com.brasato.jinhuiaia.adapter

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.brasato.jinhuiaia.R
import com.brasato.jinhuiaia.base.BaseHolder
import com.brasato.jinhuiaia.base.BaseMoreDataAdapter
import com.brasato.jinhuiaia.cache.AppCache
import com.brasato.jinhuiaia.entity.OldGoods
import com.brasato.jinhuiaia.interfaces.OnItemClickForRefundListener
import com.brasato.jinhuiaia.utils.glide.GlideUtils

/**
 * 商品订单详情
 */
class GoodsOrderDetailAdapter : BaseMoreDataAdapter<OldGoods>() {

    /**
     * Read only in setData, where it decides the certificate label's visibility.
     */
    private var isRefund:Boolean = false //是否为退款界面
    fun setRefund(refund:Boolean){
        isRefund = refund
        notifyDataSetChanged()
    }

    lateinit var onItemClickForRefundListener:OnItemClickForRefundListener
    fun setOnItemClickListener2(listener: OnItemClickForRefundListener) {
        this.onItemClickForRefundListener = listener
    }

    override fun getItemLayoutId(): Int = R.layout.layout_goods_order_detail_item

    override fun getHolder(itemView: View?): BaseHolder<OldGoods> {
        // The !! throws NullPointerException if a null view is passed, so a holder is only built
        // for an inflated row.
        return ViewHolder(itemView!!)
    }

    inner class ViewHolder(view: View) : BaseHolder<OldGoods>(view) {
        val iv_img: ImageView = view.findViewById(R.id.iv_img)
        val tv_name: TextView = view.findViewById(R.id.tv_name)
        val tv_company: TextView = view.findViewById(R.id.tv_company)     //生产厂家
        val tv_tag: TextView = view.findViewById(R.id.tv_tag)   //规格
        val tv_pzwh: TextView = view.findViewById(R.id.tv_pzwh)     //批准文号
        val tv_number: TextView = view.findViewById(R.id.tv_number)  //数量
        val tv_money: TextView = view.findViewById(R.id.tv_money) //单价
        val iv_add_car: ImageView = view.findViewById(R.id.iv_add_car) //购物车
        val tv_certificate: TextView = view.findViewById(R.id.tv_certificate) //GSP证书

        init {
            // The label is INVISIBLE in refund mode and invisible views receive no taps. This
            // handler therefore fires only outside refund mode when gsp_img is set.
            tv_certificate.setOnClickListener {
                val position = layoutPosition
                onItemClickForRefundListener.onRefund(tv_certificate,position)
            }
            iv_add_car.setOnClickListener {
                val position = layoutPosition
                onItemClickForRefundListener.onAddCar(iv_add_car,position)
            }
            view.setOnClickListener {
               val position = layoutPosition
                onItemClickForRefundListener.onItemClick(view,position)
            }
        }

        override fun setData(data: OldGoods) {
            GlideUtils.getInstance().loadImage(
                iv_img, GlideUtils.replaceUrl(data.goods_thumb),
                AppCache.normal, iv_img.context
            )
            tv_name.text = data.goods_name
            // TextUtils.isEmpty is true for both null and "", so either case falls back to
            // goods_sccj. For example, fact "" with goods "X" shows "X".
            tv_company.text = if(TextUtils.isEmpty(data.fact_goods_sccj)) data.goods_sccj else data.fact_goods_sccj
            tv_tag.text = if(TextUtils.isEmpty(data.fact_goods_gg)) data.goods_gg else data.fact_goods_gg
            tv_pzwh.text = data.goods_pzwh.toString()
            // The approval-number text is still set, but the view is GONE, so it takes no space in
            // the row.
            tv_pzwh.visibility = View.GONE
            tv_number.text = "数量:" + data.goods_number
            // Unit price uses goods_price first, then shop_price, then 0.0. With goods_price ""
            // and shop_price "12.5" the label reads "单价:¥12.5", and with both empty it reads
            // "单价:¥0.0".
            tv_money.text = "单价:¥" + if (TextUtils.isEmpty(data.goods_price))
            {
                if(TextUtils.isEmpty(data.shop_price)) 0.0 else data.shop_price
            } else {
                data.goods_price}

            // Both branches set visibility explicitly because holders are recycled, and an unset
            // value would carry over from a previous row. INVISIBLE keeps the label's space, so
            // the row's layout does not shift.
            if(isRefund){
                tv_certificate.visibility = View.INVISIBLE
            } else{
                if(!TextUtils.isEmpty(data.gsp_img)){
                    tv_certificate.visibility = View.VISIBLE
                }else{
                    tv_certificate.visibility = View.INVISIBLE
                }
            }
        }
    }
}
