/*
 * Shows coupons as rows with an amount, title, descriptions, validity period and an action label,
 * styled by the adapter-wide type string. That one type picks both the tap callback and the look.
 * "1" shows a receive action and "2" a use action. "3" and "4" replace the action with a used or
 * expired stamp on a greyed background.
 */
package com.brasato.jinhuiaia.adapter

import android.text.TextUtils
import android.view.View

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout

import com.blankj.utilcode.util.SpanUtils
import com.brasato.jinhuiaia.R
import com.brasato.jinhuiaia.base.BaseHolder
import com.brasato.jinhuiaia.base.BaseMoreDataAdapter
import com.brasato.jinhuiaia.entity.Coupon
import com.brasato.jinhuiaia.utils.Dp2PxUtil
import com.brasato.jinhuiaia.utils.TimeUtil

class Coupon2Adapter : BaseMoreDataAdapter<Coupon>() {

    /**
     * Compared as a string with "1" to "4"; any other value keeps the default look set in setData,
     * with no label override from the type branches.
     */
    var type: String = "1"

    fun setCurrentType(type: String) {
        this.type = type
    }

    override fun getItemLayoutId(): Int = R.layout.item_invoice_activity_pop

    override fun getHolder(itemView: View?): BaseHolder<*> = ViewHolder(itemView!!)

    inner class ViewHolder(view: View) : BaseHolder<Coupon>(view) {
        val tvMoney: AppCompatTextView = view.findViewById(R.id.tvMoney)
        val tvInvoiceDesc: AppCompatTextView = view.findViewById(R.id.tvInvoiceDesc)
        val tvTitle: AppCompatTextView = view.findViewById(R.id.tvTitle)
        val tvDesc: AppCompatTextView = view.findViewById(R.id.tvDesc)
        val tvTime: AppCompatTextView = view.findViewById(R.id.tvTime)
        var tvReceive = view.findViewById<AppCompatTextView>(R.id.tvReceive)
        var ivType = view.findViewById<AppCompatImageView>(R.id.ivType)
        var clInvoice = view.findViewById<ConstraintLayout>(R.id.clInvoice)

        init {

            // Read once when the holder is created, so holders that already exist keep this
            // callback choice after setCurrentType, while setData reads the field again at every
            // bind.
            if (type == "1") {
                tvReceive.setOnClickListener {
                    onItemClickListener2.onItemClick(
                        tvReceive,
                        layoutPosition
                    )
                }
            } else {
                // Outside the "receive" list a tap is reported through onItemLongClick
                tvReceive.setOnClickListener {
                    onItemClickListener2.onItemLongClick(
                        tvReceive,
                        layoutPosition
                    )
                }
            }
        }

        override fun setData(data: Coupon) {

            // The amount is rebate when data.type is 2 and coupon_money otherwise; for example,
            // type 2 with rebate 5 renders "¥5", with the symbol at 14dp and the number at 25dp,
            // both converted to pixels.
            SpanUtils.with(tvMoney)
                .append("¥")
                .setFontSize(Dp2PxUtil.dip2px(tvMoney.context, 14f))
                .append("${if (data.type == 2) data.rebate else data.coupon_money}")
                .setFontSize(Dp2PxUtil.dip2px(tvMoney.context, 25f))
                .create()
            tvInvoiceDesc.text = data.dec
            tvTitle.text = data.name
            tvDesc.visibility = View.VISIBLE
            tvDesc.text = data.rebate_type_desc
            // An empty start or end time is passed to the converter as "0" instead of an empty
            // string; both ends go through the same parse-then-format steps and are joined with a
            // dash.
            tvTime.text =
                "有效期：${TimeUtil.getDateNohh(TimeUtil.isValidDateToLong(if (TextUtils.isEmpty(data.s_time)) "0" else data.s_time, 0))}" +
                        "-${TimeUtil.getDateNohh(TimeUtil.isValidDateToLong(if (TextUtils.isEmpty(data.e_time)) "0" else data.e_time, 0))}"

            // For types "1" and "2", the branches below overwrite this label, background and text
            // color, so the in-use or use-now state set here stays only for other type values.
            if (data.is_receive == 2) {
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

            // These resets come before the type branches, so a recycled row that last showed a
            // used or expired coupon gets its action label and normal background back.
            ivType.visibility = View.INVISIBLE
            tvReceive.visibility = View.VISIBLE
            clInvoice.setBackgroundResource(R.mipmap.bg_coupon_true)
            if (type == "1") {
                tvReceive.text = "立即领取"
                tvReceive.setBackgroundResource(R.drawable.shape_round_line_e62921_10)
                tvReceive.setTextColor(tvReceive.context.resources.getColor(R.color.app_color_E62921))
            } else if (type == "2") {
                tvReceive.text = "立即使用"
                tvReceive.setBackgroundResource(R.drawable.shape_round_185aff_10)
                tvReceive.setTextColor(tvReceive.context.resources.getColor(R.color.app_color_white))
            } else if (type == "3") {
                // Used and expired rows hide the action with INVISIBLE, which keeps its space so
                // the row layout does not shift.
                ivType.visibility = View.VISIBLE
                tvReceive.visibility = View.INVISIBLE
                ivType.setImageResource(R.mipmap.ico_used)
                clInvoice.setBackgroundResource(R.mipmap.bg_coupon_false)
            } else if (type == "4") {
                ivType.visibility = View.VISIBLE
                tvReceive.visibility = View.INVISIBLE
                ivType.setImageResource(R.mipmap.ico_expired)
                clInvoice.setBackgroundResource(R.mipmap.bg_coupon_false)
            }


        }
    }
}
