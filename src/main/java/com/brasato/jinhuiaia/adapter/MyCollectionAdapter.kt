/*
 * Lists collected goods as item_my_collection rows built from Goods entries, and keeps the hosting
 * BasicActivity for navigation and cart calls. Each ViewHolder fills in the image, name, spec,
 * factory, profit rate and price in setData. In its init block it wires up three taps: the row
 * opens goods detail, the cart icon opens an AddCartPopup whose confirmation adds the goods to the
 * cart, and the collection label passes the row's position to onItemClickListener2. Each handler
 * first checks that layoutPosition is below dataRange.size before reading from the list.
 */
package com.brasato.jinhuiaia.adapter

import android.text.TextUtils
import android.view.Gravity
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.brasato.jinhuiaia.R
import com.brasato.jinhuiaia.base.BaseHolder
import com.brasato.jinhuiaia.base.BaseMoreDataAdapter
import com.brasato.jinhuiaia.base.BasicActivity
import com.brasato.jinhuiaia.cache.AppCache
import com.brasato.jinhuiaia.entity.Goods
import com.brasato.jinhuiaia.interfaces.OnPopupClickListener
import com.brasato.jinhuiaia.utils.BannerUtil
import com.brasato.jinhuiaia.utils.glide.GlideUtils
import com.brasato.jinhuiaia.view.popup.AddCartPopup

class MyCollectionAdapter(activity: BasicActivity) : BaseMoreDataAdapter<Goods>() {
    override fun getItemLayoutId(): Int {
        return R.layout.item_my_collection
    }

    override fun getHolder(itemView: View?): BaseHolder<Goods> {
        return ViewHolder(itemView!!)
    }

    /**
     * Detail and cart requests use this activity, while images and the popup use the row view's
     * own context.
     */
    var mActivity: BasicActivity = activity
    inner class ViewHolder(view: View) : BaseHolder<Goods>(view) {
        var ivImage = view.findViewById<AppCompatImageView>(R.id.ivImage)
        var ivShoppingCart = view.findViewById<AppCompatImageView>(R.id.ivShoppingCart)
        var tvName = view.findViewById<AppCompatTextView>(R.id.tvName)
        var tvSpec = view.findViewById<AppCompatTextView>(R.id.tvSpec)
        var tvCompany = view.findViewById<AppCompatTextView>(R.id.tvCompany)
        var tvMoney = view.findViewById<AppCompatTextView>(R.id.tvMoney)
        var tvProfit = view.findViewById<AppCompatTextView>(R.id.tvProfit)
        var tvCollection = view.findViewById<AppCompatTextView>(R.id.tvCollection)

        override fun setData(data: Goods?) {
            super.setData(data)
            if (data != null) {
                GlideUtils.getInstance().loadImage(ivImage, data.url, AppCache.getNormal(), ivImage.context)
                tvName.text = data.product_name
                tvSpec.text = data.norm
                tvCompany.text = data.factory
                // The label is always shown; when profit is null or empty, nothing follows it.
                tvProfit.text = "利润率："+if (TextUtils.isEmpty(data.profit)) "" else data.profit
                // The price prefers spec_price, then sale_price, and falls back to "0.00". For
                // example, an empty spec_price with a sale_price of "12.50" shows 12.50.
                tvMoney.text = if (!TextUtils.isEmpty(data.spec_price)){
                    data.spec_price
                } else if (TextUtils.isEmpty(data.sale_price))"0.00" else data.sale_price
            }
        }

        init {
            view.setOnClickListener {
                if (layoutPosition <dataRange.size){
                    // Rows whose goods have no depot_product_id ignore taps instead of opening
                    // detail.
                    if (!TextUtils.isEmpty(dataRange[layoutPosition].depot_product_id)){
                        BannerUtil.getGoodsDetail(mActivity, dataRange[layoutPosition].depot_product_id!!)
                    }
                }
            }
            //加入购物车
            ivShoppingCart.setOnClickListener {
                if (layoutPosition <dataRange.size){
                    val confirmPopup = AddCartPopup(it.context)
                    confirmPopup.popupGravity = Gravity.BOTTOM
                    confirmPopup.showPopupWindow()
                    // The goods are handed to the popup after it is shown, taken from the position
                    // at the moment of the tap.
                    confirmPopup.setGoods(dataRange[layoutPosition])
                    confirmPopup.setOnConfirmClickListener(object : OnPopupClickListener {
                        // The popup reports the chosen goods_id and quantity, which go straight to
                        // BannerUtil.addCar.
                        override fun onPopupConfirmClick(goods_id: String, number: Long) {
                            BannerUtil.addCar(mActivity, goods_id, number)
                        }
                    })
                }
            }
            tvCollection.setOnClickListener {
                if (onItemClickListener2 != null) {
                    if (layoutPosition < dataRange.size) {
                        // The label takes no action of its own; the click is passed on to whatever
                        // listener the adapter holds.
                        onItemClickListener2.onItemClick(it, layoutPosition)
                    }
                }
            }
        }
    }
}
