/*
 * Renders the goods rows of a category page. Each Goods gets an image, optional promotion and mode
 * icons, a name and spec, and a price whose whole part is drawn larger. It also shows a
 * struck-through sale price, a profit rate, the maker and a sold-out marker. Tapping a row opens
 * the goods details through BannerUtil. The cart icon opens a bottom AddCartPopup, and confirming
 * it adds the chosen quantity to the cart. Both click handlers look up the item in dataRange by
 * layoutPosition at the moment of the click.
 */
package com.brasato.jinhuiaia.adapter

import android.content.Context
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
import com.brasato.jinhuiaia.utils.GoodsUtils
import com.brasato.jinhuiaia.utils.glide.GlideUtils
import com.brasato.jinhuiaia.view.popup.AddCartPopup

class GoodsTypeGoodsAdapter(var mActivity: BasicActivity) :
    BaseMoreDataAdapter<Goods>() {

    override fun getHolder(itemView: View?): BaseHolder<*> {
        return ViewHolder(itemView!!)
    }

    override fun getItemLayoutId(): Int {
        return R.layout.item_goods_type_goods
    }

    inner class ViewHolder(view: View) : BaseHolder<Goods>(view) {
        var ivImage = view.findViewById<AppCompatImageView>(R.id.ivImage)
        var ivShoppingCart = view.findViewById<AppCompatImageView>(R.id.ivShoppingCart)
        var ivSticher = view.findViewById<AppCompatImageView>(R.id.ivSticher)
        var ivNoGoods = view.findViewById<AppCompatImageView>(R.id.ivNoGoods)
        var ivPromotion = view.findViewById<AppCompatImageView>(R.id.ivPromotion)
        var ivModel = view.findViewById<AppCompatImageView>(R.id.ivModel)

        var tvName = view.findViewById<AppCompatTextView>(R.id.tvName)
        var tvSpec = view.findViewById<AppCompatTextView>(R.id.tvSpec)
        var tvMoney = view.findViewById<AppCompatTextView>(R.id.tvCurrentMoney)
        var tvSpecMoney = view.findViewById<AppCompatTextView>(R.id.tvSpecMoney)
        var tvProfit = view.findViewById<AppCompatTextView>(R.id.tvProfit)
        var tvCompany = view.findViewById<AppCompatTextView>(R.id.tvCompany)
        var viewLine = view.findViewById<View>(R.id.viewLine)

        init {
            // 商品详情
            view.setOnClickListener {
                // A position at or beyond dataRange.size is ignored instead of indexing out of
                // range, and a null depot_product_id makes the !! throw.
                if (layoutPosition < dataRange.size)
                    BannerUtil.getGoodsDetail(mActivity, dataRange[layoutPosition].depot_product_id!!)
            }

            // 添加购物车
            ivShoppingCart.setOnClickListener {
                if (layoutPosition < dataRange.size) {
                    val context: Context = it.context
                    val popup = AddCartPopup(context)
                    // The popup is anchored to the bottom and shown before the goods are handed to
                    // it.
                    popup.setPopupGravity(Gravity.BOTTOM)
                    popup.showPopupWindow()
                    popup.setGoods(dataRange[layoutPosition])
                    popup.setOnConfirmClickListener(object : OnPopupClickListener {
                        override fun onPopupConfirmClick(goods_id: String, number: Long) {
                            // The item is read from dataRange again when the user confirms, at the
                            // holder's position at that moment and without a range check. Its
                            // mid_sized_package is converted with toLong and passed as the last
                            // argument of addCar.
                            BannerUtil.addCar(
                                mActivity,
                                goods_id,
                                number,
                                dataRange[layoutPosition].mid_sized_package.toLong()
                            )
                        }

                    })
                }
            }
        }

        override fun setData(data: Goods?) {
            super.setData(data)
            if (data == null) return

            // Each view's visibility is set in both branches on every bind, so a recycled holder
            // never keeps the previous item's state. The divider shows only on the first row.
            viewLine.visibility = View.GONE
            if (layoutPosition == 0) {
                viewLine.visibility = View.VISIBLE
            }
            GlideUtils.getInstance().loadNoImage(
                ivImage, GlideUtils.replaceUrl(data.url),
                AppCache.getNormal(), ivImage.context
            )
            // Only the first promotion icon is loaded, and a null or empty icon list hides the
            // view.
            if (data.icon == null || data.icon!!.isEmpty()) {
                ivPromotion.visibility = View.GONE
            } else {
                ivPromotion.visibility = View.VISIBLE
                GlideUtils.getInstance().loadImage(
                    ivPromotion, data.icon!![0],
                    AppCache.getNormal(), ivPromotion.context
                )
            }
            if (TextUtils.isEmpty(data.is_yb_icon)) {
                ivModel.visibility = View.GONE
            } else {
                ivModel.visibility = View.VISIBLE
                // 模式图标
                GlideUtils.getInstance().loadImage(
                    ivModel, data.is_yb_icon,
                    AppCache.getNormal(), ivModel.context
                )
            }
            // The sticker view is hidden for every item, whatever its data.
            ivSticher.visibility = View.INVISIBLE
            tvName.text = data.product_name
            tvSpec.text = data.norm
            // 规格价格
            if (!TextUtils.isEmpty(data.spec_price)) {
                tvSpecMoney.visibility = View.VISIBLE
            } else {
                tvSpecMoney.visibility = View.GONE
            }

            // 计算最后显示显示价格：优先显示规格价格
            var lastMoney =
                if (!TextUtils.isEmpty(data.spec_price)) data.spec_price else data.sale_price
            // The price prefers spec_price, falls back to sale_price and then to "0.00", and gains
            // ".00" when it has no dot. For example, an empty spec_price with sale_price "8"
            // becomes "8.00" and splits into "8" and "00". A spec_price of "12.5" splits into "12"
            // and "5".
            if (TextUtils.isEmpty(lastMoney)) {
                lastMoney = "0.00"
            }
            if (!lastMoney!!.contains(".")) {
                lastMoney += ".00"
            }
            val s = lastMoney.split(".")
            // The yuan sign and the decimal part are drawn at 10dp and the whole part with its dot
            // at 14dp. dip2px gives pixels, and false tells SpanUtils the size is not in sp.
            SpanUtils.with(tvMoney).append("¥")
                .setFontSize(
                    Dp2PxUtil.dip2px(tvMoney.context, 10f),
                    false
                )
                .append("${s[0]}.")
                .setFontSize(
                    Dp2PxUtil.dip2px(tvMoney.context, 14f),
                    false
                )
                .append(s[1])
                .setFontSize(
                    Dp2PxUtil.dip2px(tvMoney.context, 10f),
                    false
                )
                .create()
            // This view always gets the raw sale_price but is visible only when spec_price is set,
            // so the original price appears beside the spec price.
            SpanUtils.with(tvSpecMoney).append("¥")
                .setFontSize(
                    Dp2PxUtil.dip2px(tvMoney.context, 10f),
                    false
                )
                .append("${data.sale_price}")
                .setFontSize(
                    Dp2PxUtil.dip2px(tvMoney.context, 10f),
                    false
                )
                .create()
            // The strike-through flag is ORed into the existing flags, so setting it again on
            // every bind leaves it set only once.
            val paint = tvSpecMoney.paint
            //设置抗锯齿
            paint.isAntiAlias = true
            //添加删除线
            tvSpecMoney.paint.flags = paint.flags or Paint.STRIKE_THRU_TEXT_FLAG
            tvProfit.text = "利润率：${data.profit}"
            tvCompany.text = data.factory

            // The sold-out marker shows when GoodsUtils.haveGoods returns false for the saleable
            // quantity and the mid-sized pack size.
            if (!GoodsUtils.haveGoods(data.saleable_qty, data.mid_sized_package)) {
                ivNoGoods.visibility = View.VISIBLE
            } else {
                ivNoGoods.visibility = View.GONE
            }


        }

    }


}
