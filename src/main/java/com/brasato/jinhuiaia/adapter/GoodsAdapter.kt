/*
 * Binds Goods records to rows of one shared item layout that holds two alternative cards, one for
 * a list arrangement and one for a grid arrangement. The adapter keeps two flags. setType switches
 * which card every row shows, setIsCertification stores the certification flag, and both setters
 * call notifyDataSetChanged so bound rows are redrawn. ViewHolder looks up the views of both cards
 * once in its init block, then setData fills only the card that matches isRecyclerGrid and hides
 * the other. Row taps and cart-icon taps go to onItemClickListener2 with the holder's
 * layoutPosition.
 */
package com.brasato.jinhuiaia.adapter

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView

import com.blankj.utilcode.util.SpanUtils
import com.brasato.jinhuiaia.R
import com.brasato.jinhuiaia.base.BaseHolder
import com.brasato.jinhuiaia.base.BaseMoreDataAdapter
import com.brasato.jinhuiaia.cache.AppCache
import com.brasato.jinhuiaia.entity.Goods
import com.brasato.jinhuiaia.utils.NumberUtils
import com.brasato.jinhuiaia.utils.TimeUtil
import com.brasato.jinhuiaia.utils.glide.GlideUtils

class GoodsAdapter:BaseMoreDataAdapter<Goods>() {
    /**
     * Chooses the card setData fills: false shows lly_content01 (list) and true shows
     * lly_content02 (grid). Assigning it directly does not refresh rows that are already bound;
     * setType does.
     */
    var isRecyclerGrid:Boolean = false

    //true认证用户 false非认证用户
    var isCertification = false
    /**
     * The !! makes a null itemView fail here with a NullPointerException instead of inside the
     * holder.
     */
    override fun getHolder(itemView: View?): BaseHolder<*> {
        return ViewHolder(itemView!!)
    }
    /**
     * Every visible row must be rebound because each holder only picks its card inside setData.
     */
    fun setType(isRecyclerGrid:Boolean){
        this.isRecyclerGrid = isRecyclerGrid
        notifyDataSetChanged()

    }
    /**
     * Stores the flag and triggers a full rebind, the same way setType does.
     */
    fun setIsCertification(isCertification:Boolean){
        this.isCertification = isCertification
        notifyDataSetChanged()

    }
    /**
     * Holds the views of both cards at once. Fields without a suffix, plus tv_norms01, belong to
     * the list card. Fields ending in 02 or 002, plus tv_norms, belong to the grid card.
     */
    inner class ViewHolder internal constructor(view: View) : BaseHolder<Goods>(view) {
        val lly_content01: CardView
        val lly_content02: CardView
        val iv_img: ImageView
        val tv_name // 商品名称
                : TextView
        val tv_company // 生产厂家
                : TextView
        val tv_tag // 标签
                : TextView
        val tv_money_now // 现价
                : TextView
        val tv_money_old // 原价
                : TextView
        val iv_add_car // 购物车
                : ImageView
        val tv_lv // 利润率
                : TextView
        val tv_tag001 // 控销标签
                : TextView
        val iv_img02: ImageView
        val tv_name02: TextView
        val tv_company02: TextView
        val tv_tag02: TextView
        val tv_money_now02: TextView
        val tv_money_old02: TextView
        val iv_add_car02: ImageView
        val tv_lv02: TextView
        val tv_tag002: TextView
        val tv_norms: TextView
        val tv_norms01: TextView
        /**
         * Both branches run the same steps against their own card's views, so a change to one
         * branch usually needs the same change in the other. isGuoqi is computed once from
         * goods_yxq and decides whether the stock and validity line is plain text or two coloured
         * spans.
         */
        override fun setData(data: Goods) {
            var isGuoqi = TimeUtil.judgeTimeNow(data.goods_yxq)
            if (!isRecyclerGrid) {
                lly_content01.visibility = View.VISIBLE
                // The unused card is GONE rather than INVISIBLE, so it takes no space in the row.
                lly_content02.visibility = View.GONE
                GlideUtils.getInstance()
                        .loadNoImage(iv_img, GlideUtils.replaceUrl(data.goods_thumb), AppCache.normal, iv_img.context)
                tv_name.text = data.goods_name
                tv_company.text = data.goods_sccj
                tv_norms01.text = data.goods_gg
                // Plain form: '库存:' plus the formatted goods_number, then ' 有效期:' plus goods_yxq
                // formatted by TimeUtil.getDateNohh, all in the TextView's default colour.
                if (!isGuoqi) {
                    tv_tag.text = "库存:" + NumberUtils.formatNumber(data.goods_number) + " 有效期:" + TimeUtil.getDateNohh(data.goods_yxq)
                } else {
                    // When isGuoqi is true the same two parts are built as spans, with stock in
                    // app_color33 and validity in the hint colour; create() writes the result into
                    // tv_tag.
                    SpanUtils.with(tv_tag)
                            .append("库存:" + NumberUtils.formatNumber(data.goods_number) + " ")
                            .setForegroundColor(tv_tag.getResources().getColor(R.color.app_color33))
                            .append("有效期:" + TimeUtil.getDateNohh(data.goods_yxq))
                            .setForegroundColor(tv_tag.getResources().getColor(R.color.hint))
                            .create()
                }
                //控销 0非控销，1绝对控销，2流量品种，3各控销品种
                var controlselling = data.controlselling

                // Visibility is reset on every bind because holders are reused across rows, and an
                // empty or null code hides the tag. For example, "2" leaves the tag visible
                // showing 流量品种, while "0" first makes it visible and then hides it. A code outside
                // 0 to 3 leaves it visible with its text unchanged.
                if (!TextUtils.isEmpty(controlselling)) {
                    tv_tag001.visibility = View.VISIBLE
                    when (controlselling) {
                        "0" -> tv_tag001.visibility = View.GONE
                        "1" -> tv_tag001.text = "绝对控销"
                        "2" -> tv_tag001.text = "流量品种"
                        "3" -> tv_tag001.text = "控销品种"
                        else -> {

                        }
                    }

                } else {
                    tv_tag001.visibility = View.GONE
                }

                // trim() drops surrounding whitespace, so a shop_price of ' 25.00 ' shows as
                // 商场价:¥25.00.
                tv_money_now.text = "商场价:¥" + data.shop_price.trim()
                tv_money_old.text = "零售价:¥" + data.market_price.trim()
                // The profit-rate line appears only for a non-empty profit, so '12%' gives
                // 利润率:12%; otherwise it is removed from the layout.
                if (!TextUtils.isEmpty(data.profit)) {
                    tv_lv.visibility = View.VISIBLE
                    tv_lv.text = "利润率:" + data.profit
                } else {
                    tv_lv.visibility = View.GONE
                }
            }else{
                // The grid arrangement repeats the list branch using the 02-suffixed views and
                // tv_norms.
                lly_content01.visibility = View.GONE
                lly_content02.visibility = View.VISIBLE
                GlideUtils.getInstance()
                        .loadNoImage(iv_img02, GlideUtils.replaceUrl(data.goods_thumb),
                                AppCache.normal, iv_img.context)
                tv_name02.text = data.goods_name
                tv_company02.text = data.goods_sccj
                tv_norms.text = data.goods_gg
                if (!isGuoqi) {
                    tv_tag02.text = "库存:" + NumberUtils.formatNumber(data.goods_number) + " 有效期:" + TimeUtil.getDateNohh(data.goods_yxq)
                } else {
                    SpanUtils.with(tv_tag02)
                            .append("库存:" + NumberUtils.formatNumber(data.goods_number) + " ")
                            .setForegroundColor(tv_tag.getResources().getColor(R.color.app_color33))
                            .append("有效期:" + TimeUtil.getDateNohh(data.goods_yxq))
                            .setForegroundColor(tv_tag.getResources().getColor(R.color.hint))
                            .create()
                }
                //控销 0非控销，1绝对控销，2流量品种，3各控销品种
                var controlselling = data.controlselling

                if (!TextUtils.isEmpty(controlselling)) {
                    tv_tag002.visibility = View.VISIBLE
                    when (controlselling) {
                        "0" -> tv_tag002.visibility = View.GONE
                        "1" -> tv_tag002.text = "绝对控销"
                        "2" -> tv_tag002.text = "流量品种"
                        "3" -> tv_tag002.text = "控销品种"
                        else -> {
                        }
                    }

                } else {
                    tv_tag002.visibility = View.GONE
                }

                tv_money_now02.text = "商场价:¥" + data.shop_price.trim()
                tv_money_old02.text = "零售价:¥" + data.market_price.trim()
                if (!TextUtils.isEmpty(data.profit)) {
                    tv_lv02.visibility = View.VISIBLE
                    tv_lv02.text = "利润率:" + data.profit
                } else {
                    tv_lv02.visibility = View.GONE
                }
            }

        }

        /**
         * Every view of both cards is looked up once per holder, so setData only assigns values.
         * The casts expect each id to exist with the matching widget type; a missing id fails when
         * the holder is constructed.
         */
        init {
            lly_content01 = view.findViewById(R.id.lly_content01)
            lly_content02 = view.findViewById(R.id.lly_content02)
            iv_img = view.findViewById<View>(R.id.iv_img) as ImageView
            tv_name = view.findViewById<View>(R.id.tv_name) as TextView
            tv_company = view.findViewById<View>(R.id.tv_company) as TextView
            tv_tag = view.findViewById<View>(R.id.tv_tag) as TextView
            tv_money_now = view.findViewById<View>(R.id.tv_money_now) as TextView
            tv_money_old = view.findViewById<View>(R.id.tv_money_old) as TextView
            iv_add_car = view.findViewById<View>(R.id.iv_add_car) as ImageView
            tv_lv = view.findViewById<View>(R.id.tv_lv) as TextView
            tv_tag001 = view.findViewById<View>(R.id.tv_tag001) as TextView

            iv_img02 = view.findViewById<View>(R.id.iv_img02) as ImageView
            tv_name02 = view.findViewById<View>(R.id.tv_name02) as TextView
            tv_company02 = view.findViewById<View>(R.id.tv_company02) as TextView
            tv_tag02 = view.findViewById<View>(R.id.tv_tag02) as TextView
            tv_money_now02 = view.findViewById<View>(R.id.tv_money_now02) as TextView
            tv_money_old02 = view.findViewById<View>(R.id.tv_money_old02) as TextView
            iv_add_car02 = view.findViewById<View>(R.id.iv_add_car02) as ImageView
            tv_lv02 = view.findViewById<View>(R.id.tv_lv02) as TextView
            tv_tag002 = view.findViewById<View>(R.id.tv_tag002) as TextView
            tv_norms = view.findViewById<View>(R.id.tv_norms) as TextView
            tv_norms01 = view.findViewById<View>(R.id.tv_norms01) as TextView

            // layoutPosition is read at tap time, so it matches the row the holder currently
            // shows.
            view.setOnClickListener { onItemClickListener2.onItemClick(view, layoutPosition) }

            // Cart taps are reported through onItemLongClick with the icon as the view, so the
            // listener tells them apart from a row tap, which arrives through onItemClick.
            iv_add_car.setOnClickListener { onItemClickListener2.onItemLongClick(iv_add_car, layoutPosition) }
            iv_add_car02.setOnClickListener {
                onItemClickListener2.onItemLongClick(iv_add_car02, layoutPosition)
            }
        }
    }

    /**
     * Both arrangements share this one layout, and the arrangement is chosen by visibility at each
     * bind rather than by inflating a different layout.
     */
    override fun getItemLayoutId(): Int {
        return R.layout.layout_goods_item
    }
}
