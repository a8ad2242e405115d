/*
 * Binds shopping-cart entries into list rows and passes row taps (open, add, subtract, delete,
 * select) to a listener set on the adapter, checking first that the row position is below
 * dataRange's size. The quantity field works differently: focusing it registers a soft-keyboard
 * listener on the activity, and when the keyboard hides, the typed quantity is rounded up to a
 * whole multiple of the entry's mid_sized_package before it is reported through edit.
 * updatePosition is state shared between each row's text watcher and that keyboard callback, so
 * only the row last typed into or bound reports an edit. setOnItemClickListener2 must be called
 * before any row can be tapped, because the listener is lateinit.
 */
package com.brasato.jinhuiaia.adapter

import android.app.Activity
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.blankj.utilcode.util.SpanUtils
import com.brasato.jinhuiaia.R
import com.brasato.jinhuiaia.base.BaseHolder
import com.brasato.jinhuiaia.base.BaseMoreDataAdapter
import com.brasato.jinhuiaia.cache.AppCache
import com.brasato.jinhuiaia.entity.ShoppingCar
import com.brasato.jinhuiaia.interfaces.OnItemClickForShoppingCarListener
import com.brasato.jinhuiaia.utils.Dp2PxUtil
import com.brasato.jinhuiaia.utils.SoftKeyBoardListener
import com.brasato.jinhuiaia.utils.TimeUtil
import com.brasato.jinhuiaia.utils.glide.GlideUtils

class ShoppingCartAdapter(var activity: Activity) : BaseMoreDataAdapter<ShoppingCar>() {

    /**
     * Declared lateinit, so any click handler that runs before setOnItemClickListener2 fails with
     * UninitializedPropertyAccessException.
     */
    lateinit var onItemClickListener: OnItemClickForShoppingCarListener
    /**
     * Position of the row whose quantity text changed most recently. Every holder's TextWatcher
     * writes it, and keyBoardHide reads it. setData also calls etNum.setText, so binding a row
     * updates it too.
     */
    var updatePosition:Int = 0

    fun setOnItemClickListener2(listener: OnItemClickForShoppingCarListener) {
        onItemClickListener = listener
    }

    override fun getHolder(itemView: View?): BaseHolder<*> {
        // The non-null assertion throws if the base adapter passes a null view.
        return ViewHolder(itemView!!)
    }

    override fun getItemLayoutId()= R.layout.item_shopping_cart

    internal inner class ViewHolder(view: View) : BaseHolder<ShoppingCar>(view) {
        var ivImage: AppCompatImageView = view.findViewById(R.id.ivImage)
        var ivPromotion: AppCompatImageView = view.findViewById(R.id.ivPromotion)
        var ivModel: AppCompatImageView = view.findViewById(R.id.ivModel)
        var ivSticher: AppCompatImageView = view.findViewById(R.id.ivSticher)
        var ivNoGoods: AppCompatImageView = view.findViewById(R.id.ivNoGoods)
        var ivSelect: AppCompatImageView = view.findViewById(R.id.ivSelect)
        var tvName: AppCompatTextView = view.findViewById(R.id.tvName)
        var tvSpec: AppCompatTextView = view.findViewById(R.id.tvSpec)
        var tvMoney: AppCompatTextView = view.findViewById(R.id.tvMoney)
        var tvProfit: AppCompatTextView = view.findViewById(R.id.tvProfit)
        var etNum: AppCompatEditText = view.findViewById(R.id.etNum)
        var tvSub: AppCompatTextView = view.findViewById(R.id.tvSub)
        var clDelete: ConstraintLayout = view.findViewById(R.id.clDelete)
        var clSelect: ConstraintLayout = view.findViewById(R.id.clSelect)
        var tvAdd: AppCompatTextView = view.findViewById(R.id.tvAdd)
        var tvTime: AppCompatTextView = view.findViewById(R.id.tvTime)
        var tvCompany: AppCompatTextView = view.findViewById(R.id.tvCompany)

        init {

            view.setOnClickListener {
                // The upper-bound check stops a tap that arrives while the list is shrinking from
                // reading past the end of dataRange. The same check is repeated in every handler
                // below.
                if (layoutPosition < dataRange.size) {
                        onItemClickListener.onItemClick(view, layoutPosition)
                }
            }

            //添加
            tvAdd.setOnClickListener { view->
                if (layoutPosition < dataRange.size) {
                    onItemClickListener.add(tvAdd, layoutPosition)
                }
            }
            //减
            tvSub.setOnClickListener { view->
                if (layoutPosition < dataRange.size) {
                    onItemClickListener.sub(tvSub, layoutPosition)
                }
            }
            clDelete.setOnClickListener {view->
                if (layoutPosition < dataRange.size) {
                    onItemClickListener.delete(clDelete, layoutPosition)
                }
            }
            clSelect.setOnClickListener { view->
                if (layoutPosition < dataRange.size) {
                    onItemClickListener.choose(clSelect, layoutPosition)
                }
            }
            // Rounding does not happen here. Gaining focus only registers the keyboard callback,
            // and the quantity is corrected when the keyboard hides.
            etNum.setOnFocusChangeListener { v, hasFocus ->
                if (hasFocus) {
                    onKeyBoardListener()
                }
            }
            etNum.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    // Records which row is being edited so that keyBoardHide can tell whether its
                    // own row is the one that changed.
                    updatePosition = layoutPosition
                }
                override fun afterTextChanged(s: Editable) {}
            })
        }

        /**
         * The base setData runs first. A null entry then leaves the row's views holding whatever
         * an earlier binding set.
         */
        override fun setData(data: ShoppingCar?) {
            super.setData(data)
            if (data == null) {
                return
            }

            ivSticher.visibility = View.INVISIBLE

            GlideUtils.getInstance().loadImage(ivImage, GlideUtils.replaceUrl(data.url), AppCache.normal,ivImage.context)
            // Only the first icon in the list is shown.
            if(data.icon.isNullOrEmpty()){
                ivPromotion.visibility = View.GONE
            }else{
                ivPromotion.visibility = View.VISIBLE
                GlideUtils.getInstance().loadImage(ivPromotion, GlideUtils.replaceUrl(data.icon[0]), AppCache.normal,ivPromotion.context)
            }
            if(TextUtils.isEmpty(data.is_yb_icon)){
                // INVISIBLE rather than GONE, so the badge's space stays reserved in the layout.
                ivModel.visibility = View.INVISIBLE
            }else {
                ivModel.visibility = View.VISIBLE
                GlideUtils.getInstance().loadImage(ivModel, GlideUtils.replaceUrl(data.is_yb_icon), AppCache.normal,ivModel.context)

            }

            tvName.text = data.product_name
            tvSpec.text = data.norm

            // spec_price is used if present, otherwise sale_price. An empty result becomes "0.00",
            // and a price with no dot gets ".00" added. For example, "12" becomes "12.00" and
            // splits into "12" and "00". The span draws ¥ and "00" at 10dp and "12." at 14dp. Any
            // part after a second dot is ignored.
            var money = if (!TextUtils.isEmpty(data.spec_price)) data.spec_price else data.sale_price
            if (TextUtils.isEmpty(money)) {
                money =  "0.00"
            }
            if (!money!!.contains(".")) {
                money += ".00"
            }
            val moneis = money!!.split(".")
            SpanUtils.with(tvMoney)
                    .append("¥")
                    .setFontSize(Dp2PxUtil.dip2px(tvMoney.context, 10f), false)
                    .append("${moneis[0]}.")
                    .setFontSize(Dp2PxUtil.dip2px(tvMoney.context, 14f), false)
                    .append(moneis[1])
                    .setFontSize(Dp2PxUtil.dip2px(tvMoney.context, 10f), false)
                    .create()

            tvProfit.setText("利润率：" + data.profit)

            // setText triggers the TextWatcher, which moves updatePosition to this row.
            etNum.setText(data.qty.toString())

            // The tick is selected only when active is exactly "1".
            ivSelect.setSelected(TextUtils.equals(data.active, "1"))

            // The validity string is parsed with 0 as the fallback. When TimeUtil.judgeTimeNow
            // returns true for that value, the same date text is drawn in the hint colour instead
            // of the default.
            if (!TimeUtil.judgeTimeNow(TimeUtil.isValidDateToLong(data.validity, 0))) {
                tvTime.text = "有效期：" + TimeUtil.getDateNohh(TimeUtil.isValidDateToLong(data.validity, 0))
            } else {
                SpanUtils.with(tvTime)
                        .append("有效期：" + TimeUtil.getDateNohh(TimeUtil.isValidDateToLong(data.validity, 0)))
                        .setForegroundColor(tvTime.resources.getColor(R.color.hint))
                        .create()
            }

            tvCompany.text = data.factory

            ivNoGoods.visibility = View.GONE
        }

        /**
         * Each time the field gains focus, a new listener object is built for this holder and
         * handed to SoftKeyBoardListener along with the activity.
         */
        fun onKeyBoardListener() {
            val listener = object : SoftKeyBoardListener.OnSoftKeyBoardChangeListener {
                override fun keyBoardShow(height: Int) {

                }

                override fun keyBoardHide(height: Int) {
                    if (layoutPosition < dataRange.size) {
                        // NO_POSITION is -1, so a lower-bound check is needed in addition to the
                        // upper one above.
                        if(layoutPosition < 0){
                            return
                        }
                        if (!TextUtils.isEmpty(etNum.text)) {
                            if (dataRange.isEmpty() || layoutPosition >= dataRange.size) {
                                return
                            }
                            val group = etNum.text.toString().toLong()
                            // A package size of zero or less is treated as 1, so the division and
                            // remainder below never divide by zero.
                            var single = dataRange[layoutPosition].mid_sized_package.toLong()
                            if (single <= 0) {
                                single = 1
                            }
                            // Worked example with package size 5: typing 7 gives remainder 2 and
                            // quotient 1, so sure becomes (1+1)*5 = 10. Typing 10 gives remainder
                            // 0 and leaves it at 10. Typing 0 resets the field to 5.
                            val remainder = group % single

                            val quotient = group / single

                            if (group <= 0) {
                                etNum.setText(dataRange[layoutPosition].mid_sized_package)
                            }

                            // Round the quantity up to a whole multiple of the package size
                            var sure = if (group <= 0) dataRange[layoutPosition].mid_sized_package.toLong() else group
                            if (remainder > 0) {
                                // Multiplies by the raw package size rather than the clamped
                                // single. A remainder above zero can only happen when single came
                                // from a positive package size, so the two values agree here.
                                sure = (quotient + 1) * dataRange[layoutPosition].mid_sized_package.toLong()
                                etNum.setText(sure.toString())
                                etNum.setSelection(etNum.text!!.length)
                            }
                            // The text is written only when it differs, which avoids a redundant
                            // setText and another watcher event.
                            if (!sure.toString().equals(etNum.text.toString())) {
                                etNum.setText(sure.toString())
                            }
                        } else {
                            // An empty field is refilled with the package size.
                            etNum.setText(dataRange[layoutPosition].mid_sized_package)
                        }

                        if (!TextUtils.isEmpty(etNum.text)) {
                            // Moves the cursor to the end of the rewritten number.
                            etNum.setSelection(etNum.text!!.length)
                            val num = etNum.text.toString().toLong()
                            // A row whose position no longer matches updatePosition corrects its
                            // field but does not report an edit.
                            if (layoutPosition==updatePosition){
                                onItemClickListener.edit(etNum, layoutPosition, num)
                            }
                        }
                    }

                }
            }
            // Keyboard events from this activity now reach this row's listener.
            SoftKeyBoardListener.setListener(activity, listener)
        }

    }
}
