/*
 * Lets the user pick a purchase quantity for one Goods item in steps of its middle-package size,
 * then hands the product id and quantity to a listener. setGoods fills the layout's views from the
 * Goods, sets the starting quantity to one middle package, and wires the minus, plus and submit
 * buttons and the quantity field. The field's keyboard-hide callback rounds typed values. Each of
 * these paths keeps the shared number, the etNum text and the tvMoney total in step through
 * setBalance. setGoods assigns the lateinit views and data, so it must run before any handler
 * fires, and setOnConfirmClickListener must be called before submit is tapped.
 */
package com.brasato.jinhuiaia.view.popup

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.ToastUtils
import com.brasato.jinhuiaia.R
import com.brasato.jinhuiaia.cache.AppCache
import com.brasato.jinhuiaia.entity.Goods
import com.brasato.jinhuiaia.interfaces.OnPopupClickListener
import com.brasato.jinhuiaia.utils.Dp2PxUtil
import com.brasato.jinhuiaia.utils.NumberUtils
import com.brasato.jinhuiaia.utils.SoftKeyBoardListener
import com.brasato.jinhuiaia.utils.StringUtil
import com.brasato.jinhuiaia.utils.TimeUtil
import com.brasato.jinhuiaia.utils.glide.GlideUtils
import razerdp.basepopup.BasePopupWindow

class AddCartPopup(context: Context):BasePopupWindow(context) {

    /**
     * Lateinit and read only on submit when depot_product_id is non-empty; if it was never
     * assigned, that read throws UninitializedPropertyAccessException.
     */
    lateinit var onPopupClickListener: OnPopupClickListener
    /**
     * Current quantity in units: 0 until setGoods runs, then the value multiplied by price in
     * setBalance and passed on confirm.
     */
    var number=0L
    /**
     * Kept so the keyboard-hide callback, which is registered separately from setGoods, can reach
     * the package size, stock and prices.
     */
    var data: Goods?=null
    lateinit var tvMoney:AppCompatTextView
    lateinit var etNum:AppCompatEditText
    /**
     * Holds the listener most recently registered in onKeyBoardListener, so submit can run its
     * hide logic directly; stays null until etNum first gains focus.
     */
    private var softKeyBoardChangeListener: SoftKeyBoardListener.OnSoftKeyBoardChangeListener? = null

    override fun onCreateContentView(): View {
        return createPopupById(R.layout.pop_add_cart)
    }

    fun setGoods(goods: Goods){
        val ivType=getContentView().findViewById<AppCompatImageView>(R.id.ivType)
        val ivImage=getContentView().findViewById<AppCompatImageView>(R.id.ivImage)
        val ivSticher=getContentView().findViewById<AppCompatImageView>(R.id.ivSticher)
        val tvName=getContentView().findViewById<AppCompatTextView>(R.id.tvName)
        val tvSpec=getContentView().findViewById<AppCompatTextView>(R.id.tvSpec)
        val tvPrice=getContentView().findViewById<AppCompatTextView>(R.id.tvPrice)
        val tvRetailPrice=getContentView().findViewById<AppCompatTextView>(R.id.tvRetailPrice)
        val tvProfit=getContentView().findViewById<AppCompatTextView>(R.id.tvProfit)
        val tvCompany=getContentView().findViewById<AppCompatTextView>(R.id.tvCompany)
        val tvApprovalNo=getContentView().findViewById<AppCompatTextView>(R.id.tvApprovalNo)
        val tvPackingCapacity=getContentView().findViewById<AppCompatTextView>(R.id.tvPackingCapacity)
        val tvMediumPackage=getContentView().findViewById<AppCompatTextView>(R.id.tvMediumPackage)
        val tvStock=getContentView().findViewById<AppCompatTextView>(R.id.tvStock)
        val tvEndTime=getContentView().findViewById<AppCompatTextView>(R.id.tvEndTime)
        tvMoney=getContentView().findViewById<AppCompatTextView>(R.id.tvMoney)
        etNum=getContentView().findViewById<AppCompatEditText>(R.id.etNum)
        val tvSub=getContentView().findViewById<AppCompatTextView>(R.id.tvSub)
        val tvAdd=getContentView().findViewById<AppCompatTextView>(R.id.tvAdd)
        val tvSubmit=getContentView().findViewById<AppCompatTextView>(R.id.tvSubmit)

        data=goods
        // Starts at one middle package, e.g. mid_sized_package 10 gives 10.
        number = goods.mid_sized_package.toLong()
        etNum.setText(number.toString())
        GlideUtils.getInstance().loadImage(ivImage,goods.url,AppCache.normal,ivImage.context)
        ivSticher.visibility=View.INVISIBLE
        tvName.setText(goods.product_name)
        tvSpec.setText(goods.norm)
        // A non-empty spec_price takes precedence over sale_price, matching the choice made in
        // setBalance.
        setPrice(tvPrice,if (!TextUtils.isEmpty(goods.spec_price)) goods.spec_price else goods.sale_price)

        tvRetailPrice.setText("零售价：¥"+goods.suggest_price)
        tvProfit.setText("利润率："+goods.profit)
        tvCompany.setText("生产厂商："+goods.factory)
        tvApprovalNo.setText("批准文号："+goods.approval_num)
        tvPackingCapacity.setText("件装量："+goods.unit_volume+goods.unit)
        tvMediumPackage.setText("中包装："+goods.mid_sized_package+goods.unit)
        tvStock.setText("库存："+NumberUtils.formatNumber(goods.saleable_qty))
        // The validity string is turned into millis with 0 as fallback, and the judgeTimeNow
        // result decides between plain text and hint-coloured text.
        if (!TimeUtil.judgeTimeNow(TimeUtil.isValidDateToLong(goods.validity,0))){
            tvEndTime.setText("有效期："+TimeUtil.getDateNohh(TimeUtil.isValidDateToLong(goods.validity,0)))
        }else{
            SpanUtils.with(tvEndTime)
                .append("有效期:" + TimeUtil.getDateNohh(TimeUtil.isValidDateToLong(goods.validity, 0)))
                .setForegroundColor(context.resources.getColor(R.color.hint))
                .create()
        }
        setBalance(tvMoney,goods)
        tvSub.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Stepping down is refused if it would leave less than one package, e.g. package
                // 10: 20 goes to 10, but 10 stays 10 with a toast. The text and total refresh in
                // both branches.
                if (number-goods.mid_sized_package.toLong() < goods.mid_sized_package.toLong()) {
                    ToastUtils.showShort("选择数量不能低于最低发货数量!")
                } else {
                    number = number - goods.mid_sized_package.toLong()
                }
                etNum.setText(number.toString())
                setBalance(tvMoney,goods)
            }
        })
        tvAdd.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Stepping up is refused past saleable_qty, e.g. package 10, stock 25: 20 stays 20
                // because 30 > 25.
                if (number+goods.mid_sized_package.toLong() > goods.saleable_qty.toLong()) {
                    ToastUtils.showShort("库存不足!")
                } else {
                    number = number + goods.mid_sized_package.toLong()
                }
                etNum.setText(number.toString())
                setBalance(tvMoney,goods)
            }
        })

        // The keyboard listener is registered only once the field gains focus, and a new one is
        // registered on each focus gain.
        etNum.onFocusChangeListener=View.OnFocusChangeListener { v, hasFocus ->
            if (hasFocus){
                //监听键盘
                onKeyBoardListener()
            }
        }

        tvSubmit.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // While the field is focused, the hide handler runs first so a typed value is
                // rounded and stock-checked before number is sent.
                if (etNum.hasFocus()) softKeyBoardChangeListener?.keyBoardHide(0)
                // No confirm is sent without a product id, but the popup dismisses either way.
                if(!TextUtils.isEmpty(goods.depot_product_id)){
                    onPopupClickListener.onPopupConfirmClick(goods.depot_product_id,number)
                }
                dismiss()
            }
        })

        if (goods.icon.isNullOrEmpty()){
            ivType.visibility= View.INVISIBLE
        }else{
            ivType.visibility= View.VISIBLE
            // Only the first icon in the list is shown, after its URL goes through replaceUrl.
            GlideUtils.getInstance().loadNoImage(ivType,GlideUtils.replaceUrl(goods.icon[0]),AppCache.normal,context)
        }
    }

    private fun formatDouble(price: Double): String? {
        return StringUtil.doubleto2(price)
    }

    /**
     * Shows the price as "¥" at 10dp, the integer part plus "." at 14dp and the part after the dot
     * at 10dp, e.g. "12.5" becomes "¥", "12.", "5". An empty price becomes "0.00", and "12"
     * becomes "12.00".
     */
    private fun setPrice(view: TextView, price: String?) {
        var price=price
        if (TextUtils.isEmpty(price)) {
            price = "0.00"
        }
        if (!price!!.contains(".")) {
            price += ".00"
        }
        val strings = price.split(".")
        SpanUtils.with(view).append("¥").setFontSize(Dp2PxUtil.dip2px(context, 10f), false).append(strings[0] +".")
            .setFontSize(Dp2PxUtil.dip2px(context, 14f), false).append(strings[1]).setFontSize(Dp2PxUtil.dip2px(context, 10f), false)
            .create()
    }

    /**
     * The total is number times the unit price (spec_price, else sale_price, else "0.00"). For
     * example, 30 × "2.5" passes 75.0 to doubleto2. The result is then padded with ".00" if it has
     * no dot and drawn like setPrice but at 13dp and 16dp.
     */
    private fun setBalance(view: TextView, goods: Goods) {
        val priceStr =
            if (!TextUtils.isEmpty(goods.spec_price)) goods.spec_price else if (TextUtils.isEmpty(goods.sale_price)) "0.00" else goods.sale_price
        val result = formatDouble(number.toDouble() * priceStr.toDouble())
        var price = if (TextUtils.isEmpty(result)) "0.00" else result
        if (!price!!.contains(".")) {
            price += ".00"
        }
        val priceAll = price.split(".")
        SpanUtils.with(view).append("¥").setFontSize(Dp2PxUtil.dip2px(context, 13f), false).append(priceAll[0] + ".")
            .setFontSize(Dp2PxUtil.dip2px(context, 16f), false).append(priceAll[1]).setFontSize(Dp2PxUtil.dip2px(context, 13f), false)
            .create()
    }

    /**
     * The context passed to the constructor must be an Activity for this cast to succeed.
     */
    private fun onKeyBoardListener() {
        SoftKeyBoardListener.setListener(context as Activity,object : SoftKeyBoardListener.OnSoftKeyBoardChangeListener {
                override fun keyBoardShow(height: Int) {
                }

                override fun keyBoardHide(height: Int) {
                    //处理当中包装的数据
                    if (TextUtils.isEmpty(etNum.getText())) {
                        if(null != data){
                            etNum.setText(data!!.mid_sized_package.toString())
                            number = etNum.getText().toString().toLong()
                            setBalance(tvMoney,data!!)
                        }
                    } else {
                        //先拿到当前输入框的数值后对其进行处理
                        //再根据中包装的数量取商和余，有余数则向上补足到中包装的整数倍
                        data?.run {
                            // The typed value is rounded up to a whole number of packages, e.g. 23
                            // with package 10 gives s=3, r=2, so 30.
                            val numberNow = etNum.getText().toString().toLong()
                            var midSizedPackage = data!!.mid_sized_package.toLong()
                            // A package size of 0 or less is treated as 1 here, so s is 0 and no
                            // rounding happens.
                            if (midSizedPackage <= 0L) {
                                midSizedPackage = 1L
                            }
                            //设置number及页面展示问题
                            val s = numberNow % midSizedPackage //获取余数
                            val r = numberNow / midSizedPackage //获取商
                            // Zero or a negative value falls back to one package; since s is not
                            // positive for these, the rounding step leaves that text alone.
                            if (numberNow <= 0) {
                                etNum.setText(data!!.mid_sized_package.toLong().toString())
                            }
                            if (s > 0) {
                                val realNumberNow = (r + 1) * data!!.mid_sized_package.toLong()
                                etNum.setText(realNumberNow.toString())
                            }
                            //检验库存是否足够
                            if (data!!.saleable_qty.toLong() < data!!.mid_sized_package.toLong()) {
                                ToastUtils.showShort("库存不足!")
                                etNum.setText(data!!.mid_sized_package.toLong().toString())
                                number = etNum.getText().toString().toLong()
                            } else {
                                number = etNum.getText().toString().toLong()
                                if (data!!.saleable_qty.toLong() < number) {
                                    ToastUtils.showShort("库存不足!")
                                    etNum.setText(data!!.mid_sized_package.toLong().toString())
                                    number = etNum.getText().toString().toLong()
                                }
                            }
                            //重新刷新界面
                            if (!TextUtils.equals(number.toString(), etNum.getText())) {
                                etNum.setText(number.toString())
                            }
                            setBalance(tvMoney,data!!)
                        }
                    }
                    // Moves the cursor to the end after any rewrite of the text.
                    if (!TextUtils.isEmpty(etNum.getText())) etNum.setSelection(etNum.getText()!!.length)
                }
            }.also { softKeyBoardChangeListener = it })
    }

    /**
     * Must be called before the user taps submit, since the submit handler reads this lateinit
     * field.
     */
    fun setOnConfirmClickListener(onPopupClickListener: OnPopupClickListener){
        this.onPopupClickListener=onPopupClickListener
    }
}
