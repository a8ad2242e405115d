/*
 * Shows goods in a recycler list whose item layout holds two cards, and the isRecyclerGrid flag
 * picks which card setData fills and shows while the other is hidden. setType changes the flag and
 * rebinds every row, so switching between the two looks happens at bind time and not by swapping
 * layouts. Both cards show the same data: thumbnail, name, goods_sccj, spec with expiry date, two
 * prices and a profit rate worked out from those prices. Row taps go to onItemClick and the
 * add-to-cart icons go to onItemLongClick on the inherited onItemClickListener2, each with the
 * holder's layout position.
 */
package com.brasato.jinhuiaia.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import com.brasato.jinhuiaia.R
import com.brasato.jinhuiaia.base.BaseHolder
import com.brasato.jinhuiaia.base.BaseMoreDataAdapter
import com.brasato.jinhuiaia.cache.AppCache
import com.brasato.jinhuiaia.entity.Goods
import com.brasato.jinhuiaia.utils.DoubleUtil
import com.brasato.jinhuiaia.utils.StringUtil
import com.brasato.jinhuiaia.utils.TimeUtil
import com.brasato.jinhuiaia.utils.glide.GlideUtils

class CarGoodsAdapter : BaseMoreDataAdapter<Goods>() {
    /**
     * Read on every bind. Change it through setType so rows already on screen are rebound, because
     * assigning it directly leaves them on the old card until they happen to be bound again.
     */
    var isRecyclerGrid: Boolean = false

    override fun getItemLayoutId(): Int {
        return R.layout.layout_car_goods_item
    }

    override fun getHolder(itemView: View?): BaseHolder<*> {
        // The !! makes a null item view throw here instead of inside ViewHolder.
        return ViewHolder(itemView!!)
    }

    /**
     * Declared inner so setData can read the adapter's isRecyclerGrid and the click handlers can
     * reach onItemClickListener2.
     */
    inner class ViewHolder(view: View) : BaseHolder<Goods>(view) {
        /**
         * Every row holds the views of both cards; only one card is visible at a time.
         */
        val lly_content01: CardView = view.findViewById(R.id.lly_content01)
        val lly_content02: CardView = view.findViewById(R.id.lly_content02)

        val iv_img: ImageView = view.findViewById(R.id.iv_img)
        val tv_name: TextView = view.findViewById(R.id.tv_name)
        val tv_company: TextView = view.findViewById(R.id.tv_company)
        val tv_tag: TextView = view.findViewById(R.id.tv_tag)
        val tv_money_now: TextView = view.findViewById(R.id.tv_money_now)
        val tv_money_old: TextView = view.findViewById(R.id.tv_money_old)
        val iv_add_car: ImageView = view.findViewById(R.id.iv_add_car)
        val tv_lv: TextView = view.findViewById(R.id.tv_lv)

        val iv_img02: ImageView = view.findViewById(R.id.iv_img02)
        val tv_name02: TextView = view.findViewById(R.id.tv_name02)
        val tv_company02: TextView = view.findViewById(R.id.tv_company02)
        val tv_tag02: TextView = view.findViewById(R.id.tv_tag02)
        val tv_money_now02: TextView = view.findViewById(R.id.tv_money_now02)
        val tv_money_old02: TextView = view.findViewById(R.id.tv_money_old02)
        val iv_add_car02: ImageView = view.findViewById(R.id.iv_add_car02)
        val tv_lv02: TextView = view.findViewById(R.id.tv_lv02)

        init {
            view.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // layoutPosition is read when the click happens, not stored at bind, so it
                    // follows the row's current place in the layout after items move.
                    val position=layoutPosition
                    onItemClickListener2.onItemClick(
                        view,
                        position
                    )
                }

            })
            // The add-to-cart buttons report through onItemLongClick
            iv_add_car.setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View?) {
                    val position=layoutPosition
                    // The icon itself is passed as the view, which lets the listener tell this
                    // apart from a row tap, where the whole item view is passed.
                    onItemClickListener2.onItemLongClick(
                        iv_add_car,
                        position
                    )
                }
            })
            iv_add_car02.setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View?) {
                    val position=layoutPosition
                    onItemClickListener2.onItemLongClick(
                        iv_add_car02,
                        position
                    )
                }
            })
        }

        override fun setData(data: Goods) {
            // false fills card 01 and true fills card 02; the other card is set GONE so it takes
            // no space.
            if (!isRecyclerGrid) {
                lly_content01.visibility = View.VISIBLE
                lly_content02.visibility = View.GONE

                GlideUtils.getInstance().loadImage(
                    iv_img,
                    GlideUtils.replaceUrl(data.goods_thumb),
                    AppCache.normal,
                    iv_img.context
                )
                tv_name.text= data.goods_name
                tv_company.text = data.goods_sccj
                // TimeUtil.getDateNohh formats goods_yxq for the expiry label that follows the
                // spec text.
                tv_tag.text = "${data.goods_gg} 有效期:${TimeUtil.getDateNohh(data.goods_yxq)}"
                tv_money_now.text = "商场价:\u00A5${data.shop_price.trim()}"
                tv_money_old.text = "零售价:\u00A5${data.market_price.trim()}"
                // Rate = (market_price − shop_price) / shop_price, divided at scale 4, then times
                // 100 and passed to StringUtil.doubleto0. For example, a market price of 12 and a
                // shop price of 10 give 2 / 10 = 0.2, so 20 before formatting. Both prices go
                // through String.toFloat, which throws NumberFormatException for text that is not
                // a number.
                tv_lv.text =
                    "利润率:${StringUtil.doubleto0(
                        DoubleUtil.div(
                            DoubleUtil.sub(
                                data.market_price.toFloat(),
                                data.shop_price.toFloat()
                            ), data.shop_price.toFloat(), 4
                        ) * 100
                    )}%"
            } else {

                lly_content01.visibility = View.GONE
                lly_content02.visibility = View.VISIBLE

                GlideUtils.getInstance().loadImage(
                    iv_img02,
                    GlideUtils.replaceUrl(data.goods_thumb),
                    AppCache.normal,
                    iv_img.context
                )
                tv_name02.text= data.goods_name
                tv_company02.text = data.goods_sccj
                tv_tag02.text = "${data.goods_gg} 有效期:${TimeUtil.getDateNohh(data.goods_yxq)}"
                tv_money_now02.text = "商场价:\u00A5${data.shop_price.trim()}"
                tv_money_old02.text = "零售价:\u00A5${data.market_price.trim()}"
                // This is the same formula as the first card. Keep the two branches in step when
                // changing either one.
                tv_lv02.text =
                    "利润率:${StringUtil.doubleto0(
                        DoubleUtil.div(
                            DoubleUtil.sub(
                                data.market_price.toFloat(),
                                data.shop_price.toFloat()
                            ), data.shop_price.toFloat(), 4
                        ) * 100
                    )}%"
            }
        }
    }

    fun setType(isRecyclerGrid: Boolean) {
        this.isRecyclerGrid = isRecyclerGrid
        // Rebinds all rows so each visible holder runs setData again and switches to the chosen
        // card.
        notifyDataSetChanged()
    }
}
