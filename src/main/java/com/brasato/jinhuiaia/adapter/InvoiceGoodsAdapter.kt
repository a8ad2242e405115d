/*
 * Renders each Goods from the base adapter's dataRange as a cart-style row showing images, name,
 * spec, a split-size price, profit, quantity, validity date and factory. Row taps and the add,
 * subtract, delete and select controls are forwarded with the row position to a single
 * OnItemClickForShoppingCarListener, which must be set through setOnItemClickListener2 before any
 * row is touched. Quantity edits take a separate path: when the quantity field gains focus, a
 * keyboard-hide handler is registered on the activity. When the keyboard closes, that handler
 * rounds the typed number up to whole mid_sized_package units, writes it back into the Goods,
 * refreshes the list and reports the result through edit.
 */
package com.brasato.jinhuiaia.adapter

import android.app.Activity
import android.text.TextUtils
import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.TimeUtils
import com.brasato.jinhuiaia.R
import com.brasato.jinhuiaia.base.BaseHolder
import com.brasato.jinhuiaia.base.BaseMoreDataAdapter
import com.brasato.jinhuiaia.cache.AppCache
import com.brasato.jinhuiaia.entity.Goods
import com.brasato.jinhuiaia.interfaces.OnItemClickForShoppingCarListener
import com.brasato.jinhuiaia.utils.Dp2PxUtil
import com.brasato.jinhuiaia.utils.SoftKeyBoardListener
import com.brasato.jinhuiaia.utils.TimeUtil
import com.brasato.jinhuiaia.utils.glide.GlideUtils

/**
 * The activity is kept only so the keyboard-hide handler in ViewHolder can attach itself to it.
 */
class InvoiceGoodsAdapter(activity: Activity) : BaseMoreDataAdapter<Goods>() {

    var activity: Activity = activity

    /**
     * 获取Holder实例
     */
    override fun getHolder(itemView: View?): BaseHolder<*> = ViewHolder(itemView!!)

    //获取item布局
    override fun getItemLayoutId(): Int = R.layout.item_shopping_cart

    /**
     * Inner class, so its listeners read the adapter's dataRange, activity and onItemClickListener
     * directly rather than copies.
     */
    inner class ViewHolder(view: View) : BaseHolder<Goods>(view) {

        var ivImage = view.findViewById<AppCompatImageView>(R.id.ivImage)
        var ivPromotion = view.findViewById<AppCompatImageView>(R.id.ivPromotion)
        var ivModel = view.findViewById<AppCompatImageView>(R.id.ivModel)
        var ivSticher = view.findViewById<AppCompatImageView>(R.id.ivSticher)
        var ivNoGoods = view.findViewById<AppCompatImageView>(R.id.ivNoGoods)
        var ivSelect = view.findViewById<AppCompatImageView>(R.id.ivSelect)
        var tvName = view.findViewById<AppCompatTextView>(R.id.tvName)
        var tvSpec = view.findViewById<AppCompatTextView>(R.id.tvSpec)
        var tvMoney = view.findViewById<AppCompatTextView>(R.id.tvMoney)
        var tvProfit = view.findViewById<AppCompatTextView>(R.id.tvProfit)
        var etNum = view.findViewById<AppCompatEditText>(R.id.etNum)
        var tvSub = view.findViewById<AppCompatTextView>(R.id.tvSub)
        var clDelete = view.findViewById<ConstraintLayout>(R.id.clDelete)
        var clSelect = view.findViewById<ConstraintLayout>(R.id.clSelect)
        var tvAdd = view.findViewById<AppCompatTextView>(R.id.tvAdd)
        var tvTime = view.findViewById<AppCompatTextView>(R.id.tvTime)
        var tvCompany = view.findViewById<AppCompatTextView>(R.id.tvCompany)

        /**
         * Listeners are attached once per holder and read layoutPosition at click time, so a
         * recycled holder reports whichever row it currently shows. Each handler skips positions
         * at or beyond dataRange.size.
         */
        init {
            view.setOnClickListener {
                if (layoutPosition < dataRange.size) {
                    onItemClickListener.onItemClick(view, layoutPosition)
                }
            }
            tvAdd.setOnClickListener {
                if (layoutPosition < dataRange.size) {
                    onItemClickListener.add(it, layoutPosition)

                }
            }
            tvSub.setOnClickListener {
                if (layoutPosition < dataRange.size) {
                    onItemClickListener.sub(it, layoutPosition)

                }
            }
            clDelete.setOnClickListener {
                if (layoutPosition < dataRange.size) {
                    onItemClickListener.delete(clDelete, layoutPosition)

                }
            }
            clSelect.setOnClickListener {
                if (layoutPosition < dataRange.size) {
                    onItemClickListener.choose(clSelect, layoutPosition)

                }
            }
            // Only gaining focus matters here, and every gain registers a fresh keyboard-hide
            // handler with the activity.
            etNum.setOnFocusChangeListener { _, hasFocus ->
                if (hasFocus) {
                    onKeyBoardListener()
                }
            }
        }

        override fun setData(data: Goods?) {
            super.setData(data)
            // A null item leaves the views showing whatever the previously bound item set.
            if (data == null) return
            // In this adapter the sticker and delete area are always hidden, so clDelete's click
            // handler has no visible target.
            ivSticher.visibility = View.INVISIBLE
            clDelete.visibility = View.INVISIBLE
            GlideUtils.getInstance().loadImage(ivImage, GlideUtils.replaceUrl(data.url), AppCache.getNormal(), ivImage.getContext());
            // Only the first entry of icon is shown as the promotion badge. A null or empty list
            // hides it with GONE, so it takes no space.
            if (data.icon.isNullOrEmpty()) {
                ivPromotion.visibility = View.GONE
            } else {
                ivPromotion.visibility = View.VISIBLE
                GlideUtils.getInstance().loadImage(ivPromotion, GlideUtils.replaceUrl(data.icon[0]), AppCache.getNormal(), ivPromotion.getContext());
            }
            // Mutates the model itself, so an empty goods_number is replaced by mid_sized_package,
            // and the quantity field and later reads of this Goods see that value.
            if (TextUtils.isEmpty(data.goods_number)) {
                data.goods_number = data.mid_sized_package
            }
            // The model icon uses INVISIBLE rather than GONE, so the row layout does not shift
            // when it is absent.
            if (TextUtils.isEmpty(data.is_yb_icon)) {
                ivModel.visibility = View.INVISIBLE
            } else {
                ivModel.visibility = View.VISIBLE
                GlideUtils.getInstance().loadImage(ivModel, GlideUtils.replaceUrl(data.is_yb_icon), AppCache.getNormal(), ivModel.getContext());
            }
            // Binding leaves the quantity field disabled and unfocusable.
            etNum.isEnabled = false
            etNum.isFocusable = false
            tvName.text = data.product_name
            tvSpec.text = data.norm
            // Normalises the price before splitting it on the dot. For example, "12" becomes
            // "12.00" and splits into ["12","00"], "3.5" splits into ["3","5"], and an empty price
            // becomes "0.00".
            var money = data.sale_price
            if (TextUtils.isEmpty(money)) {
                money = "0.00"
            }
            if (!money!!.contains(".")) {
                money += ".00"
            }
            val moneyList = money.split(".")
            // The currency sign and the fraction are drawn at 10dp, and the integer part with its
            // dot at 14dp.
            SpanUtils.with(tvMoney)
                .append("¥")
                .setFontSize(Dp2PxUtil.dip2px(tvMoney.context, 10f), false)
                .append(moneyList[0] + ".")
                .setFontSize(Dp2PxUtil.dip2px(tvMoney.context, 14f), false)
                .append(moneyList[1])
                .setFontSize(Dp2PxUtil.dip2px(tvMoney.context, 10f), false)
                .create()
            tvProfit.text = "利润率：${data.profit}"
            etNum.setText("${data.goods_number}")
            ivSelect.isSelected = data.isCheck
            // The validity string is parsed as yyyy-MM-dd into millis. When TimeUtil.judgeTimeNow
            // returns true for it, the same text is tinted with the hint colour; otherwise it is
            // plain.
            val depotExpiryTime = TimeUtil.judgeTimeNow(TimeUtils.string2Millis(data.validity, "yyyy-MM-dd"))
            if (!depotExpiryTime) {
                tvTime.text = "有效期：" + data.validity
            } else {
                SpanUtils.with(tvTime)
                    .append("有效期：" + data.validity)
                    .setForegroundColor(tvTime.resources.getColor(R.color.hint))//颜色
                    .create()
            }
            tvCompany.text = data.factory
            ivNoGoods.visibility = View.GONE
        }

        /**
         * 键盘收起
         */
        fun onKeyBoardListener() {
            SoftKeyBoardListener.setListener(activity, object :
                SoftKeyBoardListener.OnSoftKeyBoardChangeListener {
                override fun keyBoardShow(height: Int) {
                }

                // Re-checks the position first, because the row may have been recycled or removed
                // while the keyboard was open.
                override fun keyBoardHide(height: Int) {
                    if (layoutPosition >= dataRange.size || layoutPosition < 0)
                        return
                    var editNum = 0L
                    if (TextUtils.isEmpty(etNum.text)) {
                        // An empty field is refilled with one package size, and the block below
                        // then stores that value.
                        etNum.setText("${dataRange.get(layoutPosition).mid_sized_package}")
                    } else {
                        if (!dataRange.isEmpty() && layoutPosition < dataRange.size) {
                            var num: Long = "${etNum.text}".toLong()
                            // A non-positive package size is treated as 1, so the modulo and
                            // division below cannot divide by zero.
                            var split: Long = dataRange.get(layoutPosition).mid_sized_package.toLong()
                            split = if (split > 0) {
                                split
                            } else {
                                1L
                            }
                            val remainder = num % split
                            val quotient = num / split
                            // A zero or negative entry is reset to one package. Its remainder is
                            // already ≤ 0, so the rounding step below does not run for it.
                            if (num <= 0) {
                                num = dataRange.get(layoutPosition).mid_sized_package.toLong()
                                etNum.setText("${dataRange.get(layoutPosition).mid_sized_package}")
                            }
                            // Round the quantity up to a whole number of packages
                            if (remainder > 0) {
                                num = (1 + quotient) * (dataRange.get(layoutPosition).mid_sized_package.toLong())
                                etNum.setText(num.toString())
                                etNum.setSelection(etNum.getText()!!.length)
                            }
                            // Rewrites the text when the parsed number prints differently, so
                            // "007" becomes "7".
                            if (!TextUtils.equals(num.toString(), etNum.text)) {
                                etNum.setText(num.toString())
                            }
                        }
                    }
                    // Stores the final quantity back into the Goods and rebinds every row, since
                    // setData reads goods_number for the field.
                    if (!TextUtils.isEmpty(etNum.text)) {
                        etNum.setSelection(etNum.getText()!!.length)
                        editNum = "${etNum.text}".toLong()
                        dataRange.get(layoutPosition).goods_number = editNum.toString()
                        notifyDataSetChanged()
                    }
                    // Called even when the field is still empty, in which case editNum stays 0.
                    onItemClickListener.edit(etNum, layoutPosition, editNum)
                }
            })
        }

    }

    /**
     * Setting this is required before use. Any click or keyboard-hide before
     * setOnItemClickListener2 throws UninitializedPropertyAccessException.
     */
    lateinit var onItemClickListener: OnItemClickForShoppingCarListener

    /**
     * 给每个item设置点击监听
     * 给item中每个组件设置监听
     */
    fun setOnItemClickListener2(listener: OnItemClickForShoppingCarListener) {
        // One listener serves every row and control; the position argument tells the caller which
        // row it concerns.
        onItemClickListener = listener
    }

}
