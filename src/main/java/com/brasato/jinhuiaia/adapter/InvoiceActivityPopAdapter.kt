/*
 * Shows coupons as list rows with the amount, spend requirement, name, rebate text, validity
 * period and a status button. The adapter supplies the row layout and creates one ViewHolder per
 * row, and the base adapter passes each Coupon to setData. The button's label, background and text
 * colour come from is_receive and then is_able. Coupons that can no longer be used are dimmed.
 * Clicks on a row send the row's current position to onItemClickListener2.
 */
package com.brasato.jinhuiaia.adapter

import android.view.View

import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout

import com.blankj.utilcode.util.SpanUtils
import com.brasato.jinhuiaia.R
import com.brasato.jinhuiaia.base.BaseHolder
import com.brasato.jinhuiaia.base.BaseMoreDataAdapter
import com.brasato.jinhuiaia.entity.Coupon
import com.brasato.jinhuiaia.utils.Dp2PxUtil

class InvoiceActivityPopAdapter : BaseMoreDataAdapter<Coupon>() {


    override fun getItemLayoutId() = R.layout.item_invoice_activity_pop


    /**
     * itemView is forced to non-null, so a null view throws a NullPointerException here instead of
     * reaching the holder.
     */
    override fun getHolder(itemView: View?): BaseHolder<*> = ViewHolder(itemView!!)


    inner class ViewHolder(view: View) : BaseHolder<Coupon>(view) {

        var tvMoney = view.findViewById<AppCompatTextView>(R.id.tvMoney)

        var tvInvoiceDesc = view.findViewById<AppCompatTextView>(R.id.tvInvoiceDesc)

        var tvTitle = view.findViewById<AppCompatTextView>(R.id.tvTitle)

        var tvDesc = view.findViewById<AppCompatTextView>(R.id.tvDesc)

        var tvTime = view.findViewById<AppCompatTextView>(R.id.tvTime)

        var tvReceive = view.findViewById<AppCompatTextView>(R.id.tvReceive)

        var clInvoice = view.findViewById<ConstraintLayout>(R.id.clInvoice)

        init {

            view.setOnClickListener {

                // layoutPosition is read when the click happens, so the index matches where the
                // row sits in the layout at that moment, not where it was when it was bound.
                onItemClickListener2.onItemClick(view, layoutPosition)
            }
        }


        override fun setData(data: Coupon?) {

            super.setData(data)

            // For null data only super.setData runs, so the views keep whatever the previously
            // bound coupon put in them.
            if (data == null) return

            // The amount is built from two spans, a 14dp currency sign and the number at 25dp,
            // both converted to pixels for the device's density. For example, coupon_money 50
            // shows a small "¥" followed by a large "50".
            SpanUtils.with(tvMoney)
                    .append("¥")
                    .setFontSize(Dp2PxUtil.dip2px(tvMoney.context, 14f))
                    .append(data.coupon_money.toString())
                    .setFontSize(Dp2PxUtil.dip2px(tvMoney.context, 25f))
                    .create()

            tvInvoiceDesc.text = data.money_request

            tvTitle.text = data.name

            tvDesc.visibility = View.VISIBLE

            tvDesc.text = data.rebate_type_desc

            tvTime.text = "有效期：${data.s_time}-${data.e_time}"

            clInvoice.alpha = 1F

            // If is_receive is neither 1 nor 2, the button keeps the text and style from the row's
            // previous binding.
            when (data.is_receive) {

                1 -> {

                    tvReceive.text = "立即领取"

                    tvReceive.setBackgroundResource(R.drawable.shape_round_line_e62921_10)

                    tvReceive.setTextColor(tvReceive.context.resources.getColor(R.color.app_color_E62921))
                }

                2 -> {

                    when (data.is_able) {

                        // 1 可使用 2 已用完 3 不可用 4 已过期
                        1 -> {

                            // isChoose separates the coupon that is currently chosen, shown as
                            // grey "in use", from an available one, shown as blue "use now".
                            if (data.isChoose) {

                                tvReceive.text = "使用中"

                                tvReceive.setBackgroundResource(R.drawable.shape_round_b7b7b7_10)

                                tvReceive.setTextColor(tvReceive.context.resources.getColor(R.color.app_color_white))

                            } else {

                                tvReceive.text = "立即使用"

                                tvReceive.setBackgroundResource(R.drawable.shape_round_185aff_10)

                                tvReceive.setTextColor(tvReceive.context.resources.getColor(R.color.app_color_white))
                            }
                        }

                        2 -> {

                            clInvoice.alpha = 0.3F

                            tvReceive.text = "已用完"

                            tvReceive.setBackgroundResource(R.drawable.shape_round_b7b7b7_10)

                            tvReceive.setTextColor(tvReceive.context.resources.getColor(R.color.app_color_white))
                        }

                        3 -> {

                            clInvoice.alpha = 0.3F

                            tvReceive.text = "不可用"

                            tvReceive.setBackgroundResource(R.drawable.shape_round_b7b7b7_10)

                            tvReceive.setTextColor(tvReceive.context.resources.getColor(R.color.app_color_white))
                        }

                        4 -> {

                            clInvoice.alpha = 0.3F

                            tvReceive.text = "已过期"

                            tvReceive.setBackgroundResource(R.drawable.shape_round_b7b7b7_10)

                            tvReceive.setTextColor(tvReceive.context.resources.getColor(R.color.app_color_white))
                        }

                        else -> {

                            // Any is_able value outside 1 to 4 gets the same dimmed "unavailable"
                            // look as value 3.
                            clInvoice.alpha = 0.3F

                            tvReceive.text = "不可用"

                            tvReceive.setBackgroundResource(R.drawable.shape_round_b7b7b7_10)

                            tvReceive.setTextColor(tvReceive.context.resources.getColor(R.color.app_color_white))
                        }
                    }
                }
            }
        }
    }
}
