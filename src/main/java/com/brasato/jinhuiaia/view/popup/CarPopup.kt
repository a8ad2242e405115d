/*
 * Shows an add-to-cart popup for one Goods item, with a quantity picker and a running subtotal.
 * setGoods fills the labels, seeds number from mid_sized_package and wires the minus, plus,
 * confirm and focus handlers. Every change to number is copied into goodsChoose and followed by
 * setBalance, so the subtotal tracks it. Typed input is only reconciled in the keyboard-hide
 * callback, which rounds up to a package multiple and checks stock. setOnConfirmClickListener must
 * be called before confirm is tapped, because onPopupClickListener is lateinit.
 */
package com.brasato.jinhuiaia.view.popup

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView

import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.brasato.jinhuiaia.R
import com.brasato.jinhuiaia.entity.Goods
import com.brasato.jinhuiaia.interfaces.OnPopupClickListener
import com.brasato.jinhuiaia.utils.NumberUtils
import com.brasato.jinhuiaia.utils.SoftKeyBoardListener
import com.brasato.jinhuiaia.utils.TimeUtil

import java.math.BigDecimal
import java.math.RoundingMode

import razerdp.basepopup.BasePopupWindow

class CarPopup(context: Context) : BasePopupWindow(context) {
    /**
     * Kept so onKeyBoardListener can cast it to Activity, so the popup must be built with an
     * Activity context or that cast throws ClassCastException.
     */
    private var context: Context = context
    var data: Goods? = null
    /**
     * The chosen quantity. Confirm sends this value, not the field text, and the field is
     * rewritten from it after each step.
     */
    var number: Long = 0
    lateinit var goodsBalance: AppCompatTextView
    lateinit var goodsChoose: AppCompatEditText
    lateinit var onPopupClickListener: OnPopupClickListener
    /**
     * Holds the last registered keyboard listener so the confirm handler can run its keyBoardHide
     * logic directly.
     */
    private var softKeyBoardChangeListener: SoftKeyBoardListener.OnSoftKeyBoardChangeListener? = null

    override fun onCreateContentView(): View = createPopupById(R.layout.popup_add_cart)

    fun setGoods(goods: Goods){
        data = goods
        val goodsName: AppCompatTextView = contentView.findViewById(R.id.tv_good_name)
        val goodsCompany: AppCompatTextView = contentView.findViewById(R.id.tv_goods_company)
        val goodsGG: AppCompatTextView = contentView.findViewById(R.id.tv_goods_gg)
        val goodsZBZ: AppCompatTextView = contentView.findViewById(R.id.tv_goods_zbz)
        val goodsNum: AppCompatTextView = contentView.findViewById(R.id.tv_goods_num)
        val goodsYXQ: AppCompatTextView = contentView.findViewById(R.id.tv_goods_yxq)
        val goodsPrice: AppCompatTextView = contentView.findViewById(R.id.tv_price)
        goodsBalance = contentView.findViewById(R.id.tv_balance)
        goodsChoose = contentView.findViewById(R.id.tv_choose)
        val minus: AppCompatImageView = contentView.findViewById(R.id.iv_minus)
        val plus: AppCompatImageView = contentView.findViewById(R.id.iv_plus)
        val confirm: AppCompatButton = contentView.findViewById(R.id.btn_confirm)
        // The quantity starts at one middle package.
        number = goods.mid_sized_package.toLong()

        goodsName.text = goods.product_name
        goodsCompany.text = goods.factory
        goodsGG.text = "规格：${goods.norm}"
        goodsZBZ.text = "中包装：${goods.mid_sized_package}"
        goodsNum.text = "库存：${NumberUtils.formatNumber(goods.goods_number)}"
        // When judgeTimeNow returns false the date is plain text; otherwise the same date is drawn
        // in the hint colour. goods_yxq is multiplied by 1000 because millis2String takes
        // milliseconds.
        if(!TimeUtil.judgeTimeNow(goods.goods_yxq)) {
            goodsYXQ.text = "有效期：${
                TimeUtils.millis2String(
                    goods.goods_yxq * 1000,
                    "yyyy-MM-dd"
                )
            }"
        } else {
            SpanUtils.with(goodsYXQ)
                .append("有效期:${
                    TimeUtils.millis2String(
                        goods.goods_yxq * 1000,
                        "yyyy-MM-dd"
                    )
                }")
                .setForegroundColor(goodsYXQ.resources.getColor(R.color.hint))
                .create()
        }
        setPrice(goodsPrice, goods)
        setBalance(goodsBalance, goods)
        goodsChoose.setText(number.toString())
        confirm.setOnClickListener {
            // If the field still has focus, the typed value has not been checked yet. Running
            // keyBoardHide first rounds and stock-checks it so number matches what is sent.
            if (goodsChoose.hasFocus()) softKeyBoardChangeListener?.keyBoardHide(0)
            onPopupClickListener.onPopupConfirmClick(
                goods.depot_product_id,
                number
            )
            dismiss()
        }
        minus.setOnClickListener {
            // Steps down by goods_zbz and refuses a step that would leave less than one goods_zbz.
            // For example, with goods_zbz 5 and number 5, 0 < 5, so a toast is shown and number is
            // unchanged.
            if(number - goods.goods_zbz < goods.goods_zbz) {
                ToastUtils.showShort("选择数量不能低于最低发货数量!")
            } else {
                number -= goods.goods_zbz
            }

            goodsChoose.setText(number.toString())
            setBalance(goodsBalance, goods)
        }
        plus.setOnClickListener {
            // Steps up by one middle package unless that passes saleable_qty. For example, with a
            // package of 10, stock of 25 and number 20, 30 > 25, so a toast is shown.
            if(number + goods.mid_sized_package.toLong() > goods.saleable_qty.toInt()) {
                ToastUtils.showShort("库存不足!")
            } else {
                number += goods.mid_sized_package.toLong()
            }

            goodsChoose.setText(number.toString())
            setBalance(goodsBalance, goods)
        }
        // A fresh keyboard listener is registered each time the field gains focus.
        goodsChoose.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                onKeyBoardListener()
            }
        }
    }

    /**
     * BigDecimal.valueOf keeps the double's shortest decimal form, and UP rounds away from zero, so any tail
     * past two places rounds up: 12.341 gives "12.35".
     */
    private fun formatDouble(price: Double): String {
        return BigDecimal.valueOf(price).setScale(2, RoundingMode.UP).toString()
    }

    private fun setPrice(view: TextView, goods: Goods){
        SpanUtils.with(view)
            .append("¥")
            .setFontSize(14, true)
            .setForegroundColor(Color.RED)
            .append(goods.sale_price)
            .setFontSize(20, true)
            .setForegroundColor(Color.RED)
            .append("/${goods.goods_dw}")
            .setFontSize(14, true)
            .setForegroundColor(Color.BLACK)
            .create()
    }

    private fun setBalance(view: TextView, goods: Goods) {
        // The subtotal is the price string parsed as BigDecimal times number, passed through a
        // double and rounded up. For example, "3.333" × 3 = 9.999, which shows as "10.00".
        SpanUtils.with(view)
            .append("小计：")
            .setFontSize(14, true)
            .setForegroundColor(Color.BLACK)
            .append("¥")
            .setFontSize(14, true)
            .setForegroundColor(Color.RED)
            .append(formatDouble(BigDecimal(goods.sale_price).multiply(BigDecimal(number)).toDouble()))
            .setFontSize(20, true)
            .setForegroundColor(Color.RED)
            .create()
    }

    private fun onKeyBoardListener(){
        SoftKeyBoardListener.setListener(context as Activity, object :
            SoftKeyBoardListener.OnSoftKeyBoardChangeListener {
            override fun keyBoardShow(height: Int) {

            }

            override fun keyBoardHide(height: Int) {
                if(!TextUtils.isEmpty(goodsChoose.text)) {
                    if (data != null) {
                        // toLong throws if the field holds text that is not a whole number.
                        var taskNumber = goodsChoose.text.toString().toLong()
                        var minMultipleBuy = data!!.mid_sized_package.toLong()
                        // Guards the division and remainder below against a zero or negative
                        // package size.
                        if (minMultipleBuy <= 0) {
                            minMultipleBuy = 1
                        }
                        // For input 23 with a package of 10, leave is 3 and quotient is 2. Below,
                        // quotient becomes 3, so the field shows 30.
                        val leave = taskNumber % minMultipleBuy
                        var quotient = taskNumber / minMultipleBuy
                        // For negative input, Kotlin's % gives a remainder of zero or less (-5 %
                        // 10 = -5), so only this reset applies and the round-up is skipped.
                        if (taskNumber <= 0) {
                            //如果输入值不大于0，默认改为中包装数
                            goodsChoose.setText(data!!.mid_sized_package)
                        }
                        //无效数值处理方式为除几加1来计算，以达到增加购买数为下一中包装数的具体数量
                        if (leave > 0) {
                            quotient++
                            taskNumber = quotient * data!!.mid_sized_package.toLong()
                            goodsChoose.setText(taskNumber.toString())
                        }
                        // If stock is below one package, the field is forced back to one package
                        // whatever was typed.
                        if (data!!.saleable_qty.toLong() < data!!.mid_sized_package.toLong()) {
                            ToastUtils.showShort("库存不足!")
                            goodsChoose.setText(data!!.mid_sized_package)
                            number = goodsChoose.text.toString().toLong()
                        } else {
                            number = goodsChoose.text.toString().toLong()
                            // If the rounded value exceeds stock, it falls back to one package
                            // rather than to the stock figure.
                            if (data!!.saleable_qty.toLong() < number) {
                                ToastUtils.showShort("库存不足!")
                                goodsChoose.setText(data!!.mid_sized_package)
                                number = goodsChoose.text.toString().toLong()
                            }
                        }
                        // The field is rewritten only when it differs from number, which avoids an
                        // extra setText.
                        if (!TextUtils.equals(number.toString(), goodsChoose.text.toString())) {
                            goodsChoose.setText(number.toString())
                        }
                        setBalance(goodsBalance, data!!)
                    }
                } else if (data != null) {
                    // An emptied field is restored to one package.
                    goodsChoose.setText(data!!.mid_sized_package)
                    number = goodsChoose.text.toString().toLong()
                    setBalance(goodsBalance, data!!)
                }

                // The setText calls move the cursor, so it is placed back at the end of the text.
                goodsChoose.setSelection(goodsChoose.text!!.length)
            }
        }.also { softKeyBoardChangeListener = it })
    }

    fun setOnConfirmClickListener(onPopupClickListener: OnPopupClickListener) {
        this.onPopupClickListener = onPopupClickListener
    }
}
