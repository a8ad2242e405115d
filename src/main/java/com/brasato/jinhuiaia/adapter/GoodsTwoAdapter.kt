/*
 * Shows goods as list rows with the image, promotion and model icons, name, spec, a split-size
 * price, profit, factory and an out-of-stock marker. The activity passed to the constructor is
 * used by the cart popup and by the tap that opens details, both through BannerUtil. Every row
 * reads the same mIconPromotion value. Each ViewHolder registers its click handlers once in init.
 * On every rebind, setData resets visibility and text so that recycled rows drop the state of
 * earlier items.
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
import com.brasato.jinhuiaia.utils.GoodsUtils
import com.brasato.jinhuiaia.utils.glide.GlideUtils
import com.brasato.jinhuiaia.view.popup.AddCartPopup

class GoodsTwoAdapter(activity: BasicActivity) : BaseMoreDataAdapter<Goods>() {
    var mActivity = activity
    /**
     * This value is shared by all rows. An empty string hides ivType. A non-empty value loads it
     * as the promotion icon for every item.
     */
    var mIconPromotion = ""
    override fun getHolder(itemView: View?): BaseHolder<*> {
        return ViewHolder(itemView!!)
    }

    override fun getItemLayoutId(): Int {
        return R.layout.item_goods
    }

    inner class ViewHolder(view: View) : BaseHolder<Goods>(view) {
        var ivImage = view.findViewById<AppCompatImageView>(R.id.ivImage)
        var ivType = view.findViewById<AppCompatImageView>(R.id.ivType)
        var ivSticher = view.findViewById<AppCompatImageView>(R.id.ivSticher)
        var ivShoppingCart = view.findViewById<AppCompatImageView>(R.id.ivShoppingCart)
        var ivNoGoods = view.findViewById<AppCompatImageView>(R.id.ivNoGoods)
        var ivModel = view.findViewById<AppCompatImageView>(R.id.ivModel)
        var tvName = view.findViewById<AppCompatTextView>(R.id.tvName)
        var tvSpec = view.findViewById<AppCompatTextView>(R.id.tvSpec)
        var tvMoney = view.findViewById<AppCompatTextView>(R.id.tvMoney)
        var tvSpecMoney = view.findViewById<AppCompatTextView>(R.id.tvSpecMoney)
        var tvProfit = view.findViewById<AppCompatTextView>(R.id.tvProfit)
        var tvCompany = view.findViewById<AppCompatTextView>(R.id.tvCompany)

        init {
            ivShoppingCart.setOnClickListener {
                // Both handlers check layoutPosition against dataRange.size before indexing. This
                // avoids reading past the list when a tap arrives for a position the current data
                // no longer has.
                if (layoutPosition < dataRange.size) {
                    val addCartPopup = AddCartPopup(it.context)
                    addCartPopup.setPopupGravity(Gravity.BOTTOM)
                    addCartPopup.showPopupWindow()
                    // The goods are set after showPopupWindow(). When the user confirms, the popup
                    // returns the goods id and count, and these go to BannerUtil.addCar with the
                    // adapter's activity.
                    addCartPopup.setGoods(dataRange[layoutPosition])
                    addCartPopup.setOnConfirmClickListener(object : OnPopupClickListener {
                        override fun onPopupConfirmClick(goods_id: String, number: Long) {
                            BannerUtil.addCar(mActivity, goods_id, number)
                        }
                    })

                }
            }
            view.setOnClickListener {
                if (layoutPosition < dataRange.size) {
                // depot_product_id is force-unwrapped here. An item without it throws when its row
                // is tapped.
                BannerUtil.getGoodsDetail(mActivity,dataRange[layoutPosition].depot_product_id!!)
                }

            }
        }

        /**
         * super.setData runs even for null. A null item then leaves the views with whatever the
         * previous binding set.
         */
        override fun setData(data: Goods?) {
            super.setData(data)
            if (data == null)
                return
            GlideUtils.getInstance().loadImage(
                ivImage, GlideUtils.replaceUrl(data.url),
                AppCache.normal, ivImage.context
            )
            if (TextUtils.isEmpty(mIconPromotion)) {
                ivType.visibility = View.GONE
            } else {
                ivType.visibility = View.VISIBLE
                GlideUtils.getInstance().loadImage(
                    ivType, GlideUtils.replaceUrl(mIconPromotion),
                    AppCache.normal, ivType.context
                )
            }
            if (TextUtils.isEmpty(data.is_yb_icon)) {
                ivModel.visibility = View.GONE
            } else {
                ivModel.visibility = View.VISIBLE
                GlideUtils.getInstance().loadImage(
                    ivModel, GlideUtils.replaceUrl(data.is_yb_icon),
                    AppCache.normal, ivModel.context
                )
            }
            // INVISIBLE, unlike GONE, hides the sticker but keeps its space in the layout.
            ivSticher.visibility = View.INVISIBLE

            tvName.text = data.product_name //商品名称
            tvSpec.text = data.norm //规格
            tvSpecMoney.text = "¥" + data.sale_price
            tvSpecMoney.paint.isAntiAlias = true //去除锯齿
            // The strike-through flag is OR-ed into the existing paint flags. Setting it again on
            // every rebind leaves the flags unchanged.
            tvSpecMoney.paint.flags = tvSpecMoney.paint.flags or Paint.STRIKE_THRU_TEXT_FLAG //添加中划线效果
            // The crossed-out sale_price appears only when spec_price is non-empty. In that case
            // it sits beside the spec_price shown in tvMoney.
            if (!TextUtils.isEmpty(data.spec_price)) {
                tvSpecMoney.visibility = View.VISIBLE
            } else {
                tvSpecMoney.visibility = View.GONE
            }
            // spec_price takes priority over sale_price. If both are empty, "0.00" is used.
            var sale_price =
                if (!TextUtils.isEmpty(data.spec_price))
                    data.spec_price
                else
                    data.sale_price
            if (TextUtils.isEmpty(sale_price)) {
                sale_price = "0.00"
            }
            // A price with no dot gets ".00" added, so split always yields at least two parts. For
            // example, "15" becomes "15.00", which splits into "15" and "00".
            val t = if (!sale_price!!.contains("."))
                "${sale_price}.00"
            else
                sale_price
            val split = t.split(".")
            // The false argument makes setFontSize take pixels, and dip2px supplies them. "¥" and
            // the decimals are set at 10dp, and the integer part with its dot at 14dp. For
            // example, "12.5" renders "¥" small, "12." large and "5" small.
            SpanUtils.with(tvMoney)
                .append("¥")
                .setFontSize(Dp2PxUtil.dip2px(tvMoney.context, 10f), false)
                .append("${split[0]}.")
                .setFontSize(Dp2PxUtil.dip2px(tvMoney.context, 14f), false)
                .append(split[1])
                .setFontSize(Dp2PxUtil.dip2px(tvMoney.context, 10f), false)
                .create()
            tvProfit.text = "利润率：${data.profit}" //利润率
            tvCompany.text = data.factory //厂家名称

            // The out-of-stock marker is shown whenever GoodsUtils.haveGoods returns false for
            // saleable_qty and mid_sized_package. Otherwise it is hidden.
            if (!GoodsUtils.haveGoods(data.saleable_qty, data.mid_sized_package)) {
                ivNoGoods.visibility = View.VISIBLE
            } else {
                ivNoGoods.visibility = View.GONE
            }
        }
    }
}
