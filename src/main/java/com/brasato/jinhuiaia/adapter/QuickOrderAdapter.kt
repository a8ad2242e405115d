/*
 * Shows a list of Goods as rows of R.layout.item_quick_order, and keeps the owning BasicActivity
 * so that row taps can hand data to BannerUtil. Each ViewHolder looks up its views once. Its init
 * block sets click handlers that read dataRange at the holder's current layoutPosition. setData
 * fills the images, texts, split price and stock badge on every bind. A row tap sends
 * depot_product_id to BannerUtil.getGoodsDetail. A cart-icon tap opens an AddCartPopup for that
 * row's goods and passes the confirmed id and count to BannerUtil.addCar.
 */
package com.brasato.jinhuiaia.adapter

import android.graphics.Paint
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.blankj.utilcode.util.SpanUtils
import com.brasato.jinhuiaia.R
import com.brasato.jinhuiaia.base.BaseHolder
import com.brasato.jinhuiaia.base.BaseMoreDataAdapter
import com.brasato.jinhuiaia.base.BasicActivity
import com.brasato.jinhuiaia.cache.AppCache
import com.brasato.jinhuiaia.entity.Goods
import com.brasato.jinhuiaia.interfaces.OnPopupClickListener
import com.brasato.jinhuiaia.utils.BannerUtil
import com.brasato.jinhuiaia.utils.Dp2PxUtil
import com.brasato.jinhuiaia.utils.glide.GlideUtils
import com.brasato.jinhuiaia.view.popup.AddCartPopup

class QuickOrderAdapter(activity: BasicActivity) : BaseMoreDataAdapter<Goods>() {
    var mActivity: BasicActivity = activity

    override fun getHolder(itemView: View?): BaseHolder<*>? {
        return ViewHolder(itemView!!)
    }

    override fun getItemLayoutId(): Int = R.layout.item_quick_order


    inner class ViewHolder(view: View) : BaseHolder<Goods>(view) {
        var ivSticher = view.findViewById<AppCompatImageView>(R.id.ivSticher)
        var ivPromotion = view.findViewById<AppCompatImageView>(R.id.ivPromotion)
        var ivImage = view.findViewById<AppCompatImageView>(R.id.ivImage)
        var ivShoppingCart = view.findViewById<AppCompatImageView>(R.id.ivShoppingCart)
        var ivModel = view.findViewById<AppCompatImageView>(R.id.ivModel)
        var ivNoGoods = view.findViewById<AppCompatImageView>(R.id.ivNoGoods)

        var tvSpecMoney = view.findViewById<AppCompatTextView>(R.id.tvSpecMoney)
        var tvSpec = view.findViewById<AppCompatTextView>(R.id.tvSpec)
        var tvName = view.findViewById<AppCompatTextView>(R.id.tvName)
        var tvMoney = view.findViewById<AppCompatTextView>(R.id.tvMoney)
        var tvProfit = view.findViewById<AppCompatTextView>(R.id.tvProfit)
        var tvCompany = view.findViewById<AppCompatTextView>(R.id.tvCompany)

        init {

            view.setOnClickListener {
                // The handler reads dataRange when the tap happens, not when the row was bound, so
                // the size check stops a stale position from indexing past the list. An empty
                // depot_product_id skips the detail call.
                if (layoutPosition < dataRange.size && !TextUtils.isEmpty(dataRange[layoutPosition].depot_product_id)) {
                    BannerUtil.getGoodsDetail(mActivity, dataRange[layoutPosition].depot_product_id!!)
                }
            }

            ivShoppingCart.setOnClickListener { v ->
                if (layoutPosition < dataRange.size) {
                    val context = v.context
                    val popup = AddCartPopup(context)
                    popup.popupGravity = Gravity.BOTTOM
                    popup.showPopupWindow()
                    popup.setGoods(dataRange[layoutPosition])
                    popup.setOnConfirmClickListener(object : OnPopupClickListener {
                        // Receives the goods id and count chosen in the popup, and only forwards
                        // them with mActivity to BannerUtil.addCar.
                        override fun onPopupConfirmClick(goods_id: String, number: Long) {
                            BannerUtil.addCar(mActivity, goods_id, number)
                        }
                    })
                }
            }
        }

        override fun setData(data: Goods?) {
            super.setData(data)
            if (data == null) {
                return
            }
            // The sticker is hidden on every bind, and INVISIBLE keeps its layout space.
            ivSticher.visibility = View.INVISIBLE

            GlideUtils.getInstance().loadImage(
                ivImage, GlideUtils.replaceUrl(
                    data.url
                ), AppCache.normal, ivImage.context
            )
            // Only the first icon URL is loaded. A null or empty icon list hides the promotion
            // view with GONE, which also frees its space.
            if (data.icon.isNullOrEmpty()) {
                ivPromotion.visibility = View.GONE
            } else {
                ivPromotion.visibility = View.VISIBLE
                GlideUtils.getInstance().loadImage(
                    ivPromotion, GlideUtils.replaceUrl(
                        data.icon[0]
                    ), AppCache.normal, ivPromotion.context
                )
            }
            // Unlike the promotion view, this one uses INVISIBLE, so the row layout stays the same
            // whether or not the model icon is shown.
            if (TextUtils.isEmpty(data.is_yb_icon)) {
                ivModel.visibility = View.INVISIBLE
            } else {
                ivModel.visibility = View.VISIBLE
                GlideUtils.getInstance().loadImage(
                    ivModel, GlideUtils.replaceUrl(
                        data.is_yb_icon
                    ), AppCache.normal, ivModel.context
                )
            }
            tvName.text = data.product_name
            tvSpec.text = data.norm
            // The second, struck-through price appears only when a spec price exists, because the
            // main price then shows spec_price instead of sale_price.
            if (!TextUtils.isEmpty(data.spec_price)) {
                tvSpecMoney.visibility = View.VISIBLE
            } else {
                tvSpecMoney.visibility = View.GONE
            }
            // spec_price wins over sale_price, and an empty result becomes "0.00". For example,
            // "12.5" is drawn as "¥" (10dp) + "12." (14dp) + "5" (10dp). A value of "8" first
            // becomes "8.00" and is drawn as "8." + "00".
            var monney = if (!TextUtils.isEmpty(data.spec_price)) data.spec_price else data.sale_price
            if (TextUtils.isEmpty(monney)) monney = "0.00"
            if (!monney!!.contains(".")) {
                monney = "$monney.00"
            }
            val split = monney.split(".")
            SpanUtils.with(tvMoney).append("¥")
                .setFontSize(Dp2PxUtil.dip2px(tvMoney.context, 10f), false)
                .append(split[0] + ".").setFontSize(Dp2PxUtil.dip2px(tvMoney.context, 14f), false)
                .append(split[1])
                .setFontSize(Dp2PxUtil.dip2px(tvMoney.context, 10f), false).create()
            // Shows sale_price as is, with no splitting, at 10dp.
            SpanUtils.with(tvSpecMoney).append("¥")
                .setFontSize(Dp2PxUtil.dip2px(tvMoney.context, 10f), false)
                .append(data.sale_price.toString() + "")
                .setFontSize(Dp2PxUtil.dip2px(tvMoney.context, 10f), false).create()
            tvProfit.text = "利润率：" + data.profit
            tvSpecMoney.paint.isAntiAlias = true//抗锯齿
            // Assigning flags replaces all earlier paint flags, so anti-aliasing is set again here
            // together with the strike-through.
            tvSpecMoney.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG //设置中划线并加清晰
            tvCompany.text = data.factory
            // These defaults are written back into the Goods object itself, so they stay in
            // dataRange after the bind.
            if (TextUtils.isEmpty(data.saleable_qty)) {
                data.saleable_qty = "0"
            }
            if (TextUtils.isEmpty(data.mid_sized_package)) {
                data.mid_sized_package = "1"
            }
            // The out-of-stock badge is hidden only when stock is positive and at least one
            // mid-size package. For example, qty "5" with package "10" shows the badge, while "20"
            // with "10" hides it. Text that is not a number makes parseLong throw
            // NumberFormatException.
            if (java.lang.Long.parseLong(data.saleable_qty) > 0 && java.lang.Long.parseLong(data.saleable_qty) >= java.lang.Long.parseLong(
                    data.mid_sized_package
                )
            ) {
                ivNoGoods.visibility = View.GONE
            } else {
                ivNoGoods.visibility = View.VISIBLE
            }
        }
    }
}
