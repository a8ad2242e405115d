/*
 * Runs checkout for a cart or a points exchange: the SubmitOrder from the intent fills the
 * address, item count, amounts, carrier, coupon and invoice, and the user can change these before
 * the order is created. init reads extras and wires views, then initData fills the screen; picking
 * a carrier or an auto-applied coupon calls submit2, which fetches new totals and passes them back
 * through initData. Carrier, invoice, notice and cart choices open as popups kept in fields so
 * their buttons can dismiss them. onClickSubmit checks current_address, inv_type and
 * shippingLogistics before submitOrder runs, and two app-private receivers end the screen on
 * payment success or failure.
 */
package com.brasato.jinhuiaia.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.TextUtils
import android.text.method.ScrollingMovementMethod
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.allenliu.versionchecklib.v2.AllenVersionChecker
import com.allenliu.versionchecklib.v2.builder.UIData
import com.baidu.mobstat.StatService
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.ToastUtils
import com.brasato.jinhuiaia.R
import com.brasato.jinhuiaia.adapter.GoodsSubmitOrderAdapter
import com.brasato.jinhuiaia.adapter.LogisticsAdapter
import com.brasato.jinhuiaia.adapter.SubmitOrderAdapter
import com.brasato.jinhuiaia.base.BaseActivity
import com.brasato.jinhuiaia.base.BasicActivity
import com.brasato.jinhuiaia.cache.AppCache
import com.brasato.jinhuiaia.entity.AddressBean
import com.brasato.jinhuiaia.entity.Coupon2
import com.brasato.jinhuiaia.entity.InvoiceDetail
import com.brasato.jinhuiaia.entity.InvoiceResult
import com.brasato.jinhuiaia.entity.Logistics
import com.brasato.jinhuiaia.entity.Logistics2
import com.brasato.jinhuiaia.entity.SubmitOrder
import com.brasato.jinhuiaia.entity.Update
import com.brasato.jinhuiaia.httpService.ApiInterface
import com.brasato.jinhuiaia.httpService.ResponseBean
import com.brasato.jinhuiaia.httpService.UMengCache
import com.brasato.jinhuiaia.interfaces.OnItemClickListener2
import com.brasato.jinhuiaia.model.AppModel
import com.brasato.jinhuiaia.model.CouponModel
import com.brasato.jinhuiaia.model.GoodsModel
import com.brasato.jinhuiaia.model.InvoiceModel
import com.brasato.jinhuiaia.model.OrderModel
import com.brasato.jinhuiaia.model.ShoppingCarModel
import com.brasato.jinhuiaia.utils.DoubleUtil
import com.brasato.jinhuiaia.utils.GsonUtil
import com.brasato.jinhuiaia.utils.SystemUtil
import com.brasato.jinhuiaia.utils.alertDialog.DefaultPopUtil
import com.brasato.jinhuiaia.utils.alertDialog.OnAlertDialogListener
import com.brasato.jinhuiaia.utils.alertDialog.OnAlertDialogListener2
import com.brasato.jinhuiaia.view.Recycler.EmptyRecyclerView
import com.brasato.jinhuiaia.view.Recycler.FullyLinearLayoutManager
import com.brasato.jinhuiaia.view.Recycler.divider.HorizontalDividerItemDecoration
import com.umeng.analytics.MobclickAgent
import com.yuyh.library.imgsel.utils.LogUtils
import kotlinx.android.synthetic.main.activity_submit_order2.*

class SubmitOrder2Activity : BaseActivity() {


    // Invoice id that submit passes to invoiceModel.submitInvoice. It is set from the server's
    // invoices_info, from info_pp or info_zz when a popup tab fills its fields, and from the
    // submit reply. It is kept beside inv_id, which gets the same values in initData and the
    // submit reply.
    private var invId = "0"
    // Both receiver fields stay null until init registers them, so onDestroy can tell whether
    // there is anything to unregister.
    private var payBroadcastReceiver: PayBroadcastReceiver? = null

    private var payBroadcastReceiverError: PayBroadcastReceiverError? = null
    // Delivery address. It comes from the order data or from the AddressActivity result. While it
    // is null, onClickSubmit refuses to continue, the carrier list cannot be loaded, and the
    // invoice submit sends empty region ids.
    var current_address: AddressBean? = null

    // The carrier the user chose, converted to Logistics2 through a JSON round trip. Its
    // shipping_id is what submitOrder sends, and onClickSubmit also scans its string form for the
    // no-delivery text.
    var current_logistics: Logistics2? = null

    // The order passed in the intent. submit2 hands its repriced order straight to initData
    // without storing it here, so the cart popups and submitOrder keep reading the cart from the
    // intent's order.
    var data: SubmitOrder? = null
    // Each receiver is unregistered only if init got as far as registering it; the let blocks skip
    // the null ones.
    override fun onDestroy() {
        super.onDestroy()
        payBroadcastReceiver?.let {
            unregisterReceiver(it)
        }
        payBroadcastReceiverError?.let {
            unregisterReceiver(it)
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_submit_order2

    override fun needImmersion(): Boolean = true


    // Gives the base class the view_statusBar placeholder for its immersion handling.
    // needImmersion returns true, so this view is always asked for.
    override fun immersionStatusBarView(): View {
        return findViewById(R.id.view_statusBar)
    }

    override fun statusBarLight(): Boolean = false

    // The steps run in this order: set the title, read the points-exchange extras, wire the
    // adapters and preselect rb_wx in initView, load the intent's order, and only then register
    // the payment receivers.
    override fun init() {
        super.init()
        var tv_title = findViewById<TextView>(R.id.tv_title)
        tv_title.text = "提交订单"


        // A points exchange sets is_integral to "1" and takes eid and goods_number from the
        // extras. These three values are only read by submit2 when it asks for repriced totals.
        if (intent.getBooleanExtra("isJifen", false)) {
            is_integral = "1"
            eid = intent.getStringExtra("eid")
            goods_number = intent.getStringExtra("goods_number")
        }

        initView()
        // Both startThis overloads put the "data" extra. The non-null cast throws if the activity
        // is started without it.
        data = intent.getSerializableExtra("data") as SubmitOrder
        initData(data, true)
        // RECEIVER_NOT_EXPORTED means only broadcasts sent from inside this app reach the success
        // and error receivers.
        registerBoradcastReceiver()
        registerBoradcastReceiverError()
    }

    // Listens for the AppCache.wx_appok action; PayBroadcastReceiver then shows the success toast
    // and calls finishThis.
    private fun registerBoradcastReceiver() {
        val broadcastReceiver = PayBroadcastReceiver()
        payBroadcastReceiver = broadcastReceiver
        val intentFilter = IntentFilter()
        intentFilter.addAction(AppCache.wx_appok)
        ContextCompat.registerReceiver(this, broadcastReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED)
    }

    // Listens for the AppCache.wx_app_error action; PayBroadcastReceiverError sends the user to
    // the unpaid order and closes this screen.
    private fun registerBoradcastReceiverError() {
        val broadcastReceiver = PayBroadcastReceiverError()
        payBroadcastReceiverError = broadcastReceiver
        val intentFilter = IntentFilter()
        intentFilter.addAction(AppCache.wx_app_error)
        ContextCompat.registerReceiver(this, broadcastReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED)
    }

    // Runs after the success broadcast. It sends pushMsg for order_id as it stands at that moment,
    // opens SuccessfulActivity with request code code_choose_pay, and finishes this screen.
    internal fun finishThis() {
        OrderModel().pushMsg(order_id)
        val title = getString(R.string.app_text_pay_successful)
        SuccessfulActivity.startThis(this, title, code_choose_pay)
        finish()
    }

    // Fills the screen from an order. Both callers pass isOne true, so the item count, address,
    // carrier and first coupon lookup are rebuilt every time. Amounts, coupon discount and, while
    // isUpdateInvoice holds, the invoice label are refreshed on every call. A null order changes
    // nothing.
    private fun initData(data: SubmitOrder?, isOne: Boolean) {
        if (data == null) return
        // Until getCoupon's first reply clears isFirst, the coupon hint shows the default prompt
        // to collect a coupon.
        if (isFirst) {
            SpanUtils.with(tv_coupon_hint)
                .append("有可用优惠券，快去领取吧！")
                .setForegroundColor(resources.getColor(R.color.app_color_add_car))
                .create()
        }
        if (isOne) {
            adapter.clear()
            orderAdapter.clear()
            // Sums goods_number across the cart. For example, items with "2" and "3" give "共5件". A
            // non-numeric count makes toInt throw, and a null cart entry makes the !! throw.
            var total_num = 0
            if (!data.cart.isNullOrEmpty()) {
                for (mData in data.cart) {
                    total_num += mData!!.goods_number.toInt()
                }
            }
            tv_total_num.text = "共" + total_num + "件"
            val address = data.address
            // An order with no address keeps the address already chosen. This is why submit2
            // removes an empty address string before parsing, so the field comes back null rather
            // than failing.
            if (address != null) {
                current_address = address
            }
            val current_address = this.current_address
            if (current_address != null) {
                tv_receipt_name.text = current_address.consignee + "  " + current_address.mobile
                tv_receipt_address.text =
                    "${current_address.province}${current_address.city}${current_address.district}${current_address.address}"
            } else {
                tv_receipt_name.text = ""
                tv_receipt_address.text = ""
            }
            val shipping = data.shipping
            if (shipping != null) {
                // The carrier is judged by its string form. An empty string or the no-delivery
                // text sets state 2 and shows that text. Anything else is read as a Logistics2 and
                // makes state 1.
                var shippingStr = shipping.toString()
                if (TextUtils.isEmpty(shippingStr) || shippingStr.contains("该地区不支持配送")) {
                    shippingLogistics = 2
                    setLogisticsNo(shippingStr)
                } else {
                    shippingLogistics = 1
                    // The postage comes from the order rather than from the shipping object, and
                    // shipping_id must be present or the !! throws. setLogistics then draws the
                    // carrier row from these values.
                    current_logistics =
                        GsonUtil.getInstance().fromJson(GsonUtil.getInstance().toJson(shipping), Logistics2::class.java)
                    current_logistics!!.postage = data.postage
                    shipping_id = current_logistics!!.shipping_id!!
                    setLogistics()
                }
            }
            // The coupon lookup runs once, on the first fill. getCoupon clears isFirst before it
            // calls submit2, so the repriced fill that follows does not ask for coupons again.
            if(isFirst){
                getCoupon(data.cart)
            }

        }
        tv_total_money.text = "¥" + data.total
        tv_pay_money.text = "¥" + data.payable
        tv_money.text = "¥" + data.payable
        // These parsed amounts drive the wallet checks in setPayState and onClickSubmit, and the
        // choice of which total the confirm dialog shows.
        userMoney = DoubleUtil.getValue(data.user_money)
        payMoney = DoubleUtil.getValue(data.payable)
        totalMoney = DoubleUtil.getValue(data.total)
        // This replaces the plain text set just above with styled text: a 12sp "¥" and a 16sp bold
        // payable amount, both in the same color.
        SpanUtils.with(tv_money)
            .append("¥").setForegroundColor(resources.getColor(R.color.statusbar_bg3_press))
            .setFontSize(12, true)
            .append(data.payable.toString()).setForegroundColor(resources.getColor(R.color.statusbar_bg3_press))
            .setFontSize(16, true).setBold()
            .create()
        // If the order has no coupons value, the row shows -¥0.00 instead of an empty amount.
        if(!TextUtils.isEmpty(data.coupons)){
            tv_coupon_money.text="-¥"+data.coupons
        }else{
            tv_coupon_money.text="-¥0.00"
        }
        // Server invoice info is applied only until the user submits an invoice in the popup;
        // after that, repricing leaves the user's choice alone. For example, inv_type "0" with
        // category_type "1" and company X shows "电子(商品类别-X)".
        if(isUpdateInvoice){
            if (data.invoices_info != null) {
                val invoices_info = data.invoices_info!!
                inv_type = invoices_info.inv_type
                category_type = invoices_info.category_type
                var invoiceType = if (TextUtils.equals(invoices_info.inv_type, "0")) {
                    "电子"
                } else {
                    "专用发票"
                }
                if(TextUtils.equals(invoices_info.category_type,"1")){
                    invoiceType += "(商品类别-${invoices_info.company_name})"
                }else{
                    invoiceType += "(商品明细-${invoices_info.company_name})"
                }
                tv_invoice.setText(invoiceType)
                inv_id = invoices_info.id
                invId = invoices_info.id
            } else {
                // Without invoice info, inv_type becomes empty, and onClickSubmit then asks the
                // user to choose an invoice type.
                inv_type = ""
                tv_invoice.setText("")
            }
        }

    }

    // The three payment click handlers pass index 1, 2 or 3 to setPayState.
    fun onCheckWxClick(view: View) {
        setPayState(1)
    }

    fun onCheckAlipayClick(view: View) {
        setPayState(2)
    }

    fun onCheckWalletClick(view: View) {
        setPayState(3)
    }

    private fun resetPayState() {
        rb_wx.isSelected = false
        rb_alipay.isSelected = false
        rb_wallet.isSelected = false
    }

    // All three amounts stay 0.0 until initData parses the order.
    var userMoney = 0.0
    var payMoney = 0.0
    var totalMoney = 0.0
    // Selects one payment button. The wallet is refused when the payable amount exceeds the
    // balance: with payMoney 120 and userMoney 100, a toast appears and the earlier choice stays
    // selected. The index order here (1 rb_wx, 2 rb_alipay, 3 rb_wallet) differs from the payType
    // codes in submitOrder.
    private fun setPayState(index: Int) {
        if (index == 3 && payMoney > userMoney) {
            showToast("余额不足" + payMoney + "元")
            return
        }
        resetPayState()
        when (index) {
            1 -> {
                rb_wx.isSelected = true
            }
            2 -> {
                rb_alipay.isSelected = true
            }
            3 -> {
                rb_wallet.isSelected = true
            }
        }
    }



    var isFirst = true
    // Coupon id that submit2 and submitOrder send. It stays empty until the coupon reply names an
    // available coupon.
    var available_uc_id=""
    // Asks for coupons that fit the cart, sent as JSON. As with the other model calls here, a true
    // return ends the method before getResult attaches the callback. A coupon id in the reply
    // triggers submit2 so the totals include that coupon.
    private fun getCoupon(cart: List<SubmitOrder.Cart>) {
        val couponModel = CouponModel()
        if (couponModel.getCouponUse(GsonUtil.getInstance().toJson(cart))) return
        showLoadingDialog()
        couponModel.getResult(object : ApiInterface {
            override fun onSuccess(bean: ResponseBean) {
                isFirst=false
                dismissLoadingDialog()
                val fromJson = GsonUtil.getInstance().fromJson(bean.data, Coupon2::class.java)
                if (fromJson != null) {
                    if(!TextUtils.isEmpty(fromJson.available_cou_money)){
                        tv_coupon_msg.visibility=View.VISIBLE
                        SpanUtils.with(tv_coupon_msg)
                            .append("¥"+fromJson.available_cou_money)
                            .setForegroundColor(resources.getColor(R.color.app_color_text))
                            .append("(满"+fromJson.available_cou_man+"减"+fromJson.available_cou_money+")")
                            .setForegroundColor(resources.getColor(R.color.app_color99))
                            .create()
                    }else{
                        tv_coupon_msg.visibility=View.GONE
                    }
                    // Shows how much more spending unlocks the next coupon. For example,
                    // inactive_cou_man 200, inactive_cou_money 20 and difference 30 read as
                    // "还差¥30可使用满200减20元券".
                    if(!TextUtils.isEmpty(fromJson.inactive_cou_man)){
                        SpanUtils.with(tv_coupon_hint)
                            .append("还差")
                            .setForegroundColor(resources.getColor(R.color.app_color99))
                            .append("¥"+fromJson.difference)
                            .setForegroundColor(resources.getColor(R.color.statusbar_bg3_press))
                            .append("可使用满"+fromJson.inactive_cou_man+"减"+fromJson.inactive_cou_money+"元券")
                            .setForegroundColor(resources.getColor(R.color.app_color99))
                            .create()
                    }

                    if(!TextUtils.isEmpty(fromJson.available_uc_id)){
                        available_uc_id=fromJson.available_uc_id
                        submit2()
                    }
                }else{
                    // An empty parse result falls back to the default prompt. A failed request
                    // leaves whatever hint is already shown.
                    SpanUtils.with(tv_coupon_hint)
                        .append("有可用优惠券，快去领取吧！")
                        .setForegroundColor(resources.getColor(R.color.app_color_add_car))
                        .create()
                }

            }

            override fun onFailed(bean: ResponseBean) {
                isFirst=false
                dismissLoadingDialog()
            }
        })
    }

    private fun setLogistics() {
        tv_logistics.text = "${current_logistics!!.shipping_name}"
        tv_estimated_time.text = current_logistics!!.expected_arrival
        val postage = current_logistics!!.postage
        if (!TextUtils.isEmpty(postage)) {
            if (postage!!.toDouble() != 0.00) {
                tv_postage_money.text = "¥$postage"
            }else{
                tv_postage_money.text="包邮"
            }
        }
    }
    // Shows a message in place of a carrier and resets the postage to ¥0.00. It is used both for
    // the no-delivery text and for the prompt to choose a carrier after the address changes.
    private fun setLogisticsNo(shippingStr: String) {
        tv_logistics.text = "$shippingStr"
        tv_estimated_time.text = ""
        tv_postage_money.text="¥0.00"
    }

    // The chosen address comes back in onActivityResult under code_choose_address.
    fun onClickChooseAddress(view: View) {
        AddressActivity.startThis(this, true, code_choose_address)
    }

    var shippingLogistics = 0//0默认为选择物流 1物流已选择 2地区不支持配送
    // Invoice details are fetched each time the button is tapped. The popup opens even if the
    // fetch fails, using whatever mInvoiceDetail already held.
    fun onClickChooseFp(view: View) {
        getInvoiceDes()
    }

    // Carriers depend on the address's city, so without an address this tap does nothing.
    fun onClickChooseLogistics(view: View) {
        if (current_address != null) {
            getLogisticsData(current_address!!.city_id)
        }
    }

    fun onClickLookOrder(view: View) {
        if (!data!!.cart.isNullOrEmpty()) {
            showOrderPop(data!!.cart)
        }
    }


    // Sets up the request on the shared GoodsModel and then attaches the callback. A success shows
    // the carrier list. A failure marks the area as undeliverable (state 2), which blocks
    // submission.
    private fun getLogisticsData(city_id: String) {
        model.getLogisticsData(city_id)
        showLoadingDialog()
        model.getResult(object : ApiInterface {
            override fun onSuccess(bean: ResponseBean) {
                dismissLoadingDialog()
                val objectList = GsonUtil.getObjectList(bean.data, Logistics::class.java)
                showLogisticsPop(objectList)
            }

            override fun onFailed(bean: ResponseBean) {
                dismissLoadingDialog()
                shippingLogistics = 2
                setLogisticsNo("该地区不支持配送")

            }
        })
    }

    // Last invoice details fetched. It stays null until the first successful fetch, and then
    // setInvoiceNormal and setInvoiceNotNormal have no data to fill in.
    var mInvoiceDetail: InvoiceDetail? = null
    private fun getInvoiceDes() {
        model.getInvoiceDes()
        showLoadingDialog()
        model.getResult(object : ApiInterface {
            override fun onSuccess(bean: ResponseBean) {
                dismissLoadingDialog()
                val invoiceDetail = GsonUtil.getInstance().fromJson(bean.data, InvoiceDetail::class.java)
                mInvoiceDetail = invoiceDetail
                showInvoicePop()
            }

            override fun onFailed(bean: ResponseBean) {
                dismissLoadingDialog()
                showInvoicePop()
            }
        })
    }

    // These popup references let the cancel buttons and list taps dismiss the popup that is
    // currently shown.
    var popupWindow: PopupWindow? = null
    var popupWindowOrder: PopupWindow? = null
    // Each call inflates a new bottom popup and dims the activity to 0.7 alpha, which is restored
    // when it is dismissed. The list binds to the shared adapterLogistics, which is cleared and
    // then filled with the carriers for the city.
    private fun showLogisticsPop(data: List<Logistics>) {
        val contentView: View = LayoutInflater.from(mContext).inflate(R.layout.layout_pop_logistics, null)
        SystemUtil.backgroundAlpha(this, 0.7f)
        val mPopupWindow = PopupWindow(
            contentView,
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        popupWindow = mPopupWindow
        mPopupWindow!!.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        mPopupWindow.setBackgroundDrawable(ColorDrawable(0))
        mPopupWindow.isFocusable = true
        mPopupWindow.isOutsideTouchable = true
        mPopupWindow.animationStyle = R.style.animation
        mPopupWindow.showAtLocation(tv_title, Gravity.BOTTOM, 0, 0)
        mPopupWindow.setOnDismissListener {
            SystemUtil.backgroundAlpha(this, 1f)
        }
        val rly_erv_empty: RelativeLayout = contentView.findViewById(R.id.rly_erv_empty)
        val rv_content: EmptyRecyclerView = contentView.findViewById(R.id.rv_content)
        val tv_cancel: TextView = contentView.findViewById(R.id.tv_cancel)
        tv_cancel.setOnClickListener {
            popupWindow!!.dismiss()
        }
        initViewLogistics(rly_erv_empty, rv_content)
        adapterLogistics.clear()
        adapterLogistics.addDataRange(data)
    }

    // Opens the cart list as a bottom popup bound to the shared adapter. Both the list's item taps
    // and its cancel button dismiss it through popupWindowOrder.
    private fun showOrderPop(data: List<SubmitOrder.Cart>) {
        val contentView: View = LayoutInflater.from(mContext).inflate(R.layout.layout_pop_order, null)
        SystemUtil.backgroundAlpha(this, 0.7f)
        val mPopupWindow = PopupWindow(
            contentView,
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        popupWindowOrder = mPopupWindow
        mPopupWindow!!.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        mPopupWindow.setBackgroundDrawable(ColorDrawable(0))
        mPopupWindow.isFocusable = true
        mPopupWindow.isOutsideTouchable = true
        mPopupWindow.animationStyle = R.style.animation
        mPopupWindow.showAtLocation(tv_title, Gravity.BOTTOM, 0, 0)
        mPopupWindow.setOnDismissListener {
            SystemUtil.backgroundAlpha(this, 1f)
        }
        val rly_erv_empty: RelativeLayout = contentView.findViewById(R.id.rly_erv_empty)
        val rv_content: EmptyRecyclerView = contentView.findViewById(R.id.rv_content)
        val tv_cancel: TextView = contentView.findViewById(R.id.tv_cancel)
        tv_cancel.setOnClickListener {
            popupWindowOrder!!.dismiss()
        }
        initViewOrder(rly_erv_empty, rv_content)
        adapter.clear()
    }

    var popupWindowInvoice: PopupWindow? = null
    // Builds the invoice popup and binds every lateinit field it uses. setInvoiceNormal,
    // setInvoiceNotNormal, resetMsg and submit all touch these fields, so they must not run before
    // this method. The starting tab follows inv_type and category_type, and isType, isShowMsg and
    // notice are reset on each open.
    private fun showInvoicePop() {
        val contentView: View = LayoutInflater.from(mContext).inflate(R.layout.layout_pop_invoice, null)
        SystemUtil.backgroundAlpha(this, 0.7f)
        val mPopupWindow = PopupWindow(
            contentView,
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        popupWindowInvoice = mPopupWindow
        mPopupWindow!!.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        mPopupWindow.setBackgroundDrawable(ColorDrawable(0))
        mPopupWindow.isFocusable = true
        mPopupWindow.isOutsideTouchable = true
        mPopupWindow.animationStyle = R.style.animation
        mPopupWindow.showAtLocation(tv_title, Gravity.BOTTOM, 0, 0)
        mPopupWindow.setOnDismissListener {
            SystemUtil.backgroundAlpha(this, 1f)
        }
        val iv_notice: ImageView = contentView.findViewById(R.id.iv_notice)
        llHint = contentView.findViewById(R.id.ll_hint)
        llMsg = contentView.findViewById(R.id.ll_msg)
        tvMore = contentView.findViewById(R.id.tv_more)
        tvHint = contentView.findViewById(R.id.tv_hint)
        tvNormal = contentView.findViewById(R.id.tv_normal)
        tvNotNormal = contentView.findViewById(R.id.tv_not_normal)
        tvDetail = contentView.findViewById(R.id.tv_detail)
        tvType = contentView.findViewById(R.id.tv_type)
        tvConfirm = contentView.findViewById(R.id.tv_confirm)
        val iv_close: ImageView = contentView.findViewById(R.id.iv_close)
        llName = contentView.findViewById(R.id.ll_name)
        llEmail = contentView.findViewById(R.id.ll_email)
        llArea = contentView.findViewById(R.id.ll_area)
        llAddress = contentView.findViewById(R.id.ll_address)
        et_company_name = contentView.findViewById(R.id.et_company_name)
        et_tax_id = contentView.findViewById(R.id.et_tax_id)
        et_company_address = contentView.findViewById(R.id.et_company_address)
        et_company_telephone = contentView.findViewById(R.id.et_company_telephone)
        et_bank_of_deposit = contentView.findViewById(R.id.et_bank_of_deposit)
        et_bank_account = contentView.findViewById(R.id.et_bank_account)
        et_consignee_mobile_phone = contentView.findViewById(R.id.et_consignee_mobile_phone)
        et_mail = contentView.findViewById(R.id.et_mail)
        tv_consignee_name = contentView.findViewById(R.id.tv_consignee_name)
        tv_consignee_area = contentView.findViewById(R.id.tv_consignee_area)
        tv_consignee_address = contentView.findViewById(R.id.tv_consignee_address)
        tv_detailed = contentView.findViewById(R.id.tv_detailed)
        tvMsg = contentView.findViewById(R.id.tv_msg)
        // The defaults are the normal tab with the itemised-detail option, before the saved
        // invoice type is applied.
        tvNormal.isSelected=true
        tvDetail.isSelected=true
        isType=false
        isShowMsg=false
        notice=""
        // inv_type "1" opens the special invoice tab. Any other value, including empty, opens the
        // normal tab, and category_type "1" there preselects the category option.
        if(!TextUtils.equals(inv_type,"1")){
            if(TextUtils.equals(category_type,"1")){
                isType=true
                tvDetail.isSelected=false
                tvType.isSelected=true
            }
            setInvoiceNormal()
        }else{
            setInvoiceNotNormal()
        }
        iv_notice.setOnClickListener {
            showNoticePop()
        }
        llHint.setOnClickListener {
            isShowMsg=!isShowMsg
            resetMsg(isShowMsg)
        }
        tvNormal.setOnClickListener {
            setInvoiceNormal()
        }
        tvNotNormal.setOnClickListener {
            setInvoiceNotNormal()
        }
        tvDetail.setOnClickListener {
            tvDetail.isSelected=true
            tvType.isSelected=false
            isType=false
            setInvoiceMsg()
        }
        tvType.setOnClickListener {
            tvDetail.isSelected=false
            tvType.isSelected=true
            isType=true
            setInvoiceMsg()
        }
        // The normal tab submits invoice type "0" and the special tab submits "1".
        tvConfirm.setOnClickListener {
            val inv_type="${if(isNormal) "0" else "1"}"
            submit(inv_type)
        }
        iv_close.setOnClickListener{
            popupWindowInvoice!!.dismiss()
        }
    }
    // Checks that the company name, tax id and receiver phone are filled in, then submits. A
    // special invoice sends only its type and invId; a normal one sends every field plus the
    // region ids. A true return from submitInvoice stops the method before the callback is
    // attached.
    private fun submit(inv_type:String) {

        if(TextUtils.isEmpty(et_company_name.text)){
            ToastUtils.showShort("请输入单位名称")
            return
        }
        if(TextUtils.isEmpty(et_tax_id.text)){
            ToastUtils.showShort("请输入纳税识别码")
            return
        }
        if(TextUtils.isEmpty(et_consignee_mobile_phone.text)){
            ToastUtils.showShort("请输入收票人手机")
            return
        }
        // category_type ends as "1" only for a normal invoice with the category option chosen; a
        // special invoice always sends "0".
        category_type="0"
        if(isNormal){
            if(isType){
                category_type="1"
            }else{
                category_type="0"
            }
        }

        // Region ids come from the delivery address, not from the consignee area shown in the
        // popup, and they are empty strings when no address is chosen.
        var province_id=if(current_address==null) "" else current_address!!.province_id
        var city_id=if(current_address==null) "" else current_address!!.city_id
        var district_id=if(current_address==null) "" else current_address!!.district_id
        if(TextUtils.equals(inv_type,"1")){//专
            if(invoiceModel.submitInvoice(inv_type,
                    invId)) return

        }else{//普
            val company_name = et_company_name.text.toString()//:公司名称
            val company_address = et_company_address.text.toString()//:公司地址
            val tax_id = et_tax_id.text.toString()//:纳税识别码
            val company_telephone = et_company_telephone.text.toString()//:公司电话
            val bank_of_deposit = et_bank_of_deposit.text.toString()//:开户银行
            val bank_account = et_bank_account.text.toString()//:银行账号
            val consignee_name = tv_consignee_name.text.toString()//:收票人姓名
            val consignee_mobile_phone = et_consignee_mobile_phone.text.toString()//:收票人手机
            val consignee_address = tv_consignee_address.text.toString()//:收票人地址
            val mail = et_mail.text.toString()//:收票人邮箱
            if(invoiceModel.submitInvoice(company_name,company_address,tax_id,
                    company_telephone,bank_of_deposit, bank_account,consignee_name,
                    consignee_mobile_phone,consignee_address,province_id,city_id,
                    district_id,inv_type,mail,category_type,invId)) return
        }
        showLoadingDialog()
        invoiceModel.getResult(object : ApiInterface {
            override fun onSuccess(bean: ResponseBean) {
                dismissLoadingDialog()
                val invoiceResult = GsonUtil.getInstance().fromJson(bean.data, InvoiceResult::class.java)
                // A parsed result stops server info from overwriting the invoice, stores its type
                // and ids, and relabels the invoice row the same way initData does. The popup is
                // dismissed even if parsing gave null; a failed request leaves it open.
                if(invoiceResult!=null){
                    isUpdateInvoice=false
                    this@SubmitOrder2Activity.inv_type=invoiceResult.inv_type
                    inv_id = invoiceResult.id
                    invId=invoiceResult.id
                    this@SubmitOrder2Activity.inv_type=invoiceResult.inv_type
                    var invoiceType = if (TextUtils.equals(invoiceResult.inv_type, "0")) {
                        "电子"
                    } else {
                        "专用发票"
                    }
                    if(TextUtils.equals(invoiceResult.category_type,"1")){
                        invoiceType += "(商品类别-${invoiceResult.company_name})"
                    }else{
                        invoiceType += "(商品明细-${invoiceResult.company_name})"
                    }
                    tv_invoice.text=invoiceType
                }
                popupWindowInvoice!!.dismiss()
            }

            override fun onFailed(bean: ResponseBean) {
                dismissLoadingDialog()
            }
        })
    }

    // These views belong to the invoice popup and are bound again each time showInvoicePop
    // inflates it.
    private lateinit var llHint:LinearLayout
    private lateinit var tvMore:TextView
    private lateinit var tvHint:TextView
    private lateinit var llMsg:LinearLayout
    private lateinit var tvNormal:TextView
    private lateinit var tvType:TextView
    private lateinit var tvNotNormal:TextView
    private lateinit var tvDetail:TextView
    private lateinit var tv_detailed:TextView
    private lateinit var tvMsg:TextView
    private lateinit var llName:LinearLayout
    private lateinit var llEmail:LinearLayout
    private lateinit var llArea:LinearLayout
    private lateinit var llAddress:LinearLayout
    private lateinit var tvConfirm:TextView

    private lateinit var et_company_name: EditText
    private lateinit var et_tax_id: EditText
    private lateinit var et_company_address: EditText
    private lateinit var et_company_telephone: EditText
    private lateinit var et_bank_of_deposit: EditText
    private lateinit var et_bank_account: EditText
    private lateinit var et_consignee_mobile_phone: EditText
    private lateinit var et_mail: EditText
    private lateinit var tv_consignee_name: TextView
    private lateinit var tv_consignee_area: TextView
    private lateinit var tv_consignee_address: TextView
    // isShowMsg is whether the optional fields are expanded. isNormal marks the normal tab. isType
    // marks the category option rather than itemised detail.
    private var isShowMsg = false
    private var isNormal = false
    private var isType = false

    // Expands or collapses the optional company fields and swaps the hint text and color to match.
    private fun resetMsg(isShowMsg: Boolean) {
        if(isShowMsg){
            llMsg.visibility=View.VISIBLE
            tvMore.visibility=View.GONE
            tvHint.text="关闭选填项"
            tvHint.setTextColor(resources.getColor(R.color.statusbar_bg3_press))
        }else{
            llMsg.visibility=View.GONE
            tvMore.visibility=View.VISIBLE
            tvHint.text="(单位地址、电话、开户银行及电话)"
            tvHint.setTextColor(resources.getColor(R.color.app_text_hint2))
        }
    }

    // Invoice notice text filled by the tab methods and shown by showNoticePop; clearInvoiceData
    // empties it.
    private var notice=""
    // Switches to the normal tab. It clears the fields first, so nothing from the special tab
    // remains, makes the fields editable, then fills them from info_pp if it exists. invId changes
    // only when info_pp is present.
    private fun setInvoiceNormal() {
        isNormal=true
        tvNormal.isSelected=true
        tvNotNormal.isSelected=false
        tvType.visibility=View.VISIBLE
        llHint.visibility=View.VISIBLE
        llEmail.visibility=View.VISIBLE
        llName.visibility=View.GONE
        llArea.visibility=View.GONE
        llAddress.visibility=View.GONE
        resetMsg(isShowMsg)
        clearInvoiceData()
        resetInputState(true)
        val info_pp = mInvoiceDetail?.info_pp
        if(info_pp!=null){
            invId=info_pp.id
            tv_consignee_name.text =info_pp.consignee_name
            tv_consignee_address.text =info_pp.consignee_address
            tv_detailed.text =info_pp.detailed
            tv_consignee_area.text =info_pp.province_name+","+info_pp.city_name+","+info_pp.district_name
            setInvoiceMsg()
            et_company_name.setText(info_pp.company_name)
            et_tax_id.setText(info_pp.tax_id)
            et_company_address.setText(info_pp.company_address)
            et_company_telephone.setText(info_pp.company_telephone)
            et_bank_of_deposit.setText(info_pp.bank_of_deposit)
            et_bank_account.setText(info_pp.bank_account)
            et_consignee_mobile_phone.setText(info_pp.consignee_mobile_phone)
            et_mail.setText(info_pp.mail)
            notice=info_pp.invoice_notice
        }
    }

    // Shows info_pp.category for the category option or info_pp.inventory for itemised detail.
    // Nothing changes without info_pp.
    private fun setInvoiceMsg() {
        val info_pp = mInvoiceDetail?.info_pp
        if(info_pp!=null){
            if(isType){
                tvMsg.text =info_pp.category
            }else{
                tvMsg.text =info_pp.inventory
            }
        }
    }

    // Switches to the special tab only when info_zz exists. Its fields are filled, shown
    // read-only, and the optional section is forced open. Without info_zz, only a toast appears
    // and the current tab state stays as it was.
    private fun setInvoiceNotNormal() {
        val info_zz = mInvoiceDetail?.info_zz
        if(info_zz!=null){
            tvNormal.isSelected=false
            tvNotNormal.isSelected=true
            tvType.visibility=View.GONE
            llHint.visibility=View.GONE
            llEmail.visibility=View.GONE
            llName.visibility=View.VISIBLE
            llArea.visibility=View.VISIBLE
            llAddress.visibility=View.VISIBLE
            resetMsg(true)
            isNormal=false
            clearInvoiceData()
            resetInputState(false)
            invId=info_zz.id
            tv_detailed.text =info_zz.detailed
            tvMsg.text =info_zz.inventory
            et_company_name.setText(info_zz.company_name)
            et_tax_id.setText(info_zz.tax_id)
            et_company_address.setText(info_zz.company_address)
            et_company_telephone.setText(info_zz.company_telephone)
            et_bank_of_deposit.setText(info_zz.bank_of_deposit)
            et_bank_account.setText(info_zz.bank_account)
            et_mail.setText(info_zz.mail)
            notice=info_zz.invoice_notice
            tv_consignee_name.text =info_zz.consignee_name
            tv_consignee_address.text =info_zz.consignee_address
            tv_consignee_area.text =info_zz.province_name+","+info_zz.city_name+","+info_zz.district_name
            et_consignee_mobile_phone.setText(info_zz.consignee_mobile_phone)
        }else{
            showToast("无增值税发票信息，请到个人中心填写！")
        }
    }

    // Each field needs enabled, focusable and focusable-in-touch-mode set together, so read-only
    // fields can be neither typed into nor focused by touch.
    private fun resetInputState(isInput: Boolean) {
        et_company_name.isEnabled=isInput
        et_company_name.setFocusable(isInput)
        et_company_name.setFocusableInTouchMode(isInput)
        et_tax_id.setFocusable(isInput)
        et_tax_id.isEnabled=isInput
        et_tax_id.setFocusableInTouchMode(isInput)
        et_company_address.setFocusable(isInput)
        et_company_address.isEnabled=isInput
        et_company_address.setFocusableInTouchMode(isInput)
        et_company_telephone.setFocusable(isInput)
        et_company_telephone.isEnabled=isInput
        et_company_telephone.setFocusableInTouchMode(isInput)
        et_bank_of_deposit.setFocusable(isInput)
        et_bank_of_deposit.isEnabled=isInput
        et_bank_of_deposit.setFocusableInTouchMode(isInput)
        et_bank_account.setFocusable(isInput)
        et_bank_account.isEnabled=isInput
        et_bank_account.setFocusableInTouchMode(isInput)
        et_consignee_mobile_phone.setFocusable(isInput)
        et_consignee_mobile_phone.isEnabled=isInput
        et_consignee_mobile_phone.setFocusableInTouchMode(isInput)
        et_mail.setFocusable(isInput)
        et_mail.isEnabled=isInput
        et_mail.setFocusableInTouchMode(isInput)
    }

    // Empties every invoice field and the notice, so that a tab without saved data shows blank
    // inputs.
    private fun clearInvoiceData() {
        tv_consignee_name.text=""
        tv_consignee_address.text=""
        tv_consignee_area.text=""
        tvMsg.text=""
        tv_detailed.text=""
        et_company_name.setText("")
        et_tax_id.setText("")
        et_company_address.setText("")
        et_company_telephone.setText("")
        et_bank_of_deposit.setText("")
        et_bank_account.setText("")
        et_consignee_mobile_phone.setText("")
        et_mail.setText("")
        notice=""
    }
    var popupWindowNotice: PopupWindow? = null
    // Opens a full-screen popup centered over the page, with the invoice notice made scrollable
    // for long text. The dismiss listener is NoticePopDismissListener, not the alpha reset that
    // the other popups use.
    private fun showNoticePop() {
        val contentView: View = LayoutInflater.from(mContext).inflate(R.layout.layout_notice_invoice, null)
        SystemUtil.backgroundAlpha(this, 0.7f)
        val mPopupWindow = PopupWindow(
            contentView,
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        popupWindowNotice = mPopupWindow
        mPopupWindow!!.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        mPopupWindow.setBackgroundDrawable(ColorDrawable(0))
        mPopupWindow.isFocusable = true
        mPopupWindow.isOutsideTouchable = true
        mPopupWindow.animationStyle = R.style.animation
        mPopupWindow.showAtLocation(tv_title, Gravity.CENTER, 0, 0)
        mPopupWindow.setOnDismissListener(NoticePopDismissListener)
        val tv_notice: TextView = contentView.findViewById(R.id.tv_notice)
        val tv_confirm: TextView = contentView.findViewById(R.id.tv_confirm)
        tv_notice.setMovementMethod(ScrollingMovementMethod.getInstance())
        tv_confirm.setOnClickListener {
            popupWindowNotice!!.dismiss()
        }
        tv_notice.text=notice
    }

    // Runs for each newly inflated carrier popup, so the decoration goes onto a new RecyclerView
    // every time. The item listener on the shared adapterLogistics is replaced on each call.
    private fun initViewLogistics(rly_erv_empty: RelativeLayout, rv_content: EmptyRecyclerView) {
        val linearLayoutManager = FullyLinearLayoutManager(super.getMContext())
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL)
        linearLayoutManager.setSmoothScrollbarEnabled(true)
        rv_content.setLayoutManager(linearLayoutManager)
        rv_content.setAdapter(adapterLogistics)
        rv_content.setEmptyView(rly_erv_empty)
        rv_content.addItemDecoration(HorizontalDividerItemDecoration.Builder(super.getMContext())
            .color(Color.TRANSPARENT)
            .space(2)
            .build())
        adapterLogistics.setOnItemClickListener(object : OnItemClickListener2 {
            override fun onItemClick(v: View, posotion: Int) {
                popupWindow!!.dismiss()
                // Order matters here: the tapped carrier is taken, the state is marked selected,
                // submit2 requests new totals for shipping_id, and then the carrier row is redrawn.
                current_logistics = GsonUtil.getInstance().fromJson(GsonUtil.getInstance().toJson(adapterLogistics.dataRange[posotion]), Logistics2::class.java)
                shippingLogistics = 1
                shipping_id=current_logistics!!.shipping_id!!
                submit2()
                setLogistics()
            }

            // A long press on a carrier does nothing.
            override fun onItemLongClick(v: View, position: Int) {}
        })
    }


    // Sets up the cart popup's vertical list with the shared adapter and the same spacing as the
    // carrier list.
    private fun initViewOrder(rly_erv_empty: RelativeLayout, rv_content: EmptyRecyclerView) {
        val linearLayoutManager = FullyLinearLayoutManager(super.getMContext())
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL)
        linearLayoutManager.setSmoothScrollbarEnabled(true)
        rv_content.setLayoutManager(linearLayoutManager)
        rv_content.setAdapter(adapter)
        rv_content.setEmptyView(rly_erv_empty)
        rv_content.addItemDecoration(HorizontalDividerItemDecoration.Builder(super.getMContext())
            .color(Color.TRANSPARENT)
            .space(2)
            .build())
    }

    // Checks run in this order: an address, an invoice type, and carrier state 1 with a carrier
    // whose text lacks the no-delivery message. Then the wallet balance is checked, and a confirm
    // dialog opens. Its second amount is the payable amount when that exceeds the total, for
    // example 105 against 100; otherwise it is the total.
    fun onClickSubmit(view: View) {
        if (current_address == null) {
            showToast("请选择收货地址")
            return
        }
        if (TextUtils.isEmpty(inv_type)) {
            showToast("请选择发票类型")
            return
        }
        if (shippingLogistics == 0) {
            showToast("请选择物流配送")
            return
        }
        if (shippingLogistics == 2) {
            showToast("该地区不支持配送")
            return
        }
        if (shippingLogistics == 1) {
            if (current_logistics != null) {
                val str2 = current_logistics!!.toString()
                if (str2.contains("该地区不支持配送")) {
                    showToast(str2)
                    return
                }
            } else {
                showToast("请选择物流配送")
                return
            }

        } else {
            return
        }
        if (current_logistics != null) {
            // The dialog's label follows the selected button, and it falls back to wallet when
            // neither of the other two is selected.
            val str = if (rb_alipay.isSelected) "支付宝" else if (rb_wx.isSelected) "微信" else "余额支付"
            if (rb_wallet.isSelected) {
                if (payMoney > userMoney) {
                    noMoreMoney()
                    return
                }
            }
            DefaultPopUtil.showPopPayDialog(this, view, tv_pay_money.text.toString(),
                 if(payMoney>totalMoney) tv_pay_money.text.toString() else tv_total_money.text.toString(),
                tv_postage_money.text.toString(), tv_coupon_money.text.toString(), str,
                object : OnAlertDialogListener {
                    override fun onConfirm() {
                        submitOrder()
                    }
                })

        } else {
            if (shippingLogistics == 0) {
                showToast("请选择物流配送")
            } else if (shippingLogistics == 2) {
                showToast("该地区不支持配送")
            }
            return
        }
    }

    // The confirm button opens RechargeActivity and closes checkout; the other button just closes
    // the dialog.
    internal fun noMoreMoney() {
        DefaultPopUtil.showPop(
            this,
            rb_wallet,
            "提示",
            "当前用户余额不足，请更换支付方式或充值！",
            "更换",
            "充值",
            1,
            object : OnAlertDialogListener2 {
                override fun onConfirm() {
                    val intent1 = Intent(this@SubmitOrder2Activity, RechargeActivity::class.java)
                    startActivity(intent1)
                    finish()
                }

                override fun onCancel() {}
            })
    }

    // Offers to enable a payment password. Confirming opens AccountPayPwActivity with request 101
    // and the phone, or an empty string when it is missing, and closes checkout.
    internal fun setPayPwd(phone: String?) {
        DefaultPopUtil.showPop(
            this,
            rb_wallet,
            "提示",
            "未启用支付密码，是否启用？",
            "否",
            "是",
            1,
            object : OnAlertDialogListener2 {
                override fun onConfirm() {
                    AccountPayPwActivity.startThis(
                        this@SubmitOrder2Activity,
                        false,
                        101,
                        if (TextUtils.isEmpty(phone)) "" else phone!!
                    )
                    finish()
                }

                override fun onCancel() {}
            })
    }

    // Only successful results that carry an Intent are handled. A new address resets the carrier
    // to state 0, because carriers depend on the city, and shows the prompt to choose a carrier. A
    // result for code_choose_pay passes RESULT_OK back and closes.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK && data != null) {
            if (requestCode == code_choose_address) {
                val bean = data.getSerializableExtra("address") as AddressBean
                current_address = bean
                shippingLogistics = 0
                tv_receipt_name.text = bean.consignee + "  " + bean.mobile
                tv_receipt_address.text = "${bean.province}${bean.city}${bean.district}${bean.address}"
                shippingLogistics = 0
                setLogisticsNo("请选择物流配送")
            } else if (requestCode == code_choose_pay) {
                setResult(RESULT_OK)
                finish()
            }
        }
    }
    val code_choose_address = 101
    val code_choose_fp = 102
    val code_choose_pay = 103
    // adapter feeds the cart popup list and orderAdapter feeds the horizontal thumbnail strip
    // rv_shop_img. initData clears both.
    val adapter = GoodsSubmitOrderAdapter()
    val orderAdapter = SubmitOrderAdapter()
    // Empty means no invoice is chosen and blocks submission; "0" marks a normal invoice and "1" a
    // special one.
    var inv_type = ""
    var inv_payee = ""
    var inv_content = ""
    // Stays true until an invoice is submitted from the popup; while true, initData copies the
    // server's invoice info.
    var isUpdateInvoice=true
    // Taps in the cart popup list close the popup, and taps on thumbnails open it. The method ends
    // by preselecting rb_wx, so a payment method is always selected before the user acts.
    private fun initView() {
        adapter.setOnItemClickListener(object : OnItemClickListener2 {
            override fun onItemLongClick(v: View, position: Int) {
                popupWindowOrder!!.dismiss()
            }

            override fun onItemClick(v: View, position: Int) {
                popupWindowOrder!!.dismiss()
            }
        })

        val linearLayoutManager = FullyLinearLayoutManager(super.getMContext())
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL)
        linearLayoutManager.setSmoothScrollbarEnabled(true)
        rv_shop_img.setLayoutManager(linearLayoutManager)
        rv_shop_img.setAdapter(orderAdapter)
        orderAdapter.setOnItemClickListener(object : OnItemClickListener2 {
            override fun onItemLongClick(v: View, position: Int) {
                if (!data!!.cart.isNullOrEmpty()) {
                    showOrderPop(data!!.cart)
                }

            }

            override fun onItemClick(v: View, position: Int) {
                if (!data!!.cart.isNullOrEmpty()) {
                    showOrderPop(data!!.cart)
                }

            }
        })

        setPayState(1)
    }

    // This one GoodsModel serves both the carrier and invoice requests. Each method sets up its
    // request before getResult attaches the callback.
    val model = GoodsModel()
    val invoiceModel = InvoiceModel()
    val adapterLogistics = LogisticsAdapter()
    var is_integral = "0"  //积分兑换商品=1 默认=0
    var eid = ""      //兑换商品id
    var goods_number = ""  //商品数量


    var category_type = "0"     //0=商品明细***1=商品类别

    // Updated by initData and by carrier taps, and sent to submit2 for repricing. submitOrder
    // reads the id from current_logistics instead.
    var shipping_id = "0" //配送方式  默认=0
    var order_id = ""

    var pay_note = ""

    var inv_id = "" //发票id


    // The order is created from the carrier id, payment code, invoice type, coupon id and note.
    // SubmitOrderCallback takes the reply and starts the payment.
    private fun submitOrder() {
        val model = OrderModel()
        val address_id = current_address!!.address_id
        val data = data!!
        val cart = GsonUtil.getInstance().toJson(data.cart)
        // rb_alipay maps to "1", rb_wx to "2" and anything else to "3". A true return from
        // createGoodsOrder ends the method before the loading dialog and the callback.
        val payType =
            if (rb_alipay.isSelected) "1" else if (rb_wx.isSelected) "2" else "3"
        val shipping_id = current_logistics!!.shipping_id!!

        if (model.createGoodsOrder(shipping_id, payType, inv_type, available_uc_id, et_pay_note.text.toString())) return
        showLoadingDialog()
        model.getResult(SubmitOrderCallback(this))
    }

    // Each resume starts page statistics with both libraries and checks again for an app update.
    override fun onResume() {
        super.onResume()
        MobclickAgent.onPageStart(UMengCache.submitOrder2Activity) // 统计页面
        StatService.onPageStart(this, UMengCache.submitOrder2Activity) //统计页面
        updateVersion()
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPageEnd(UMengCache.submitOrder2Activity) //统计页面
        StatService.onPageEnd(this, UMengCache.submitOrder2Activity) //统计页面
    }

    // Sends the current version code. A reply with has_new opens a download dialog, and
    // force_update adds the force-update listener. A failed check is only logged.
    private fun updateVersion() {
        val appModel = AppModel()
        val versionCode = AppUtils.getAppVersionCode()
        appModel.update(versionCode)
        appModel.getResult(object : ApiInterface {
            override fun onSuccess(bean: ResponseBean) {
                val update = GsonUtil.getInstance().fromJson(bean.data, Update::class.java)
                if (update.has_new) {
                    val builder = AllenVersionChecker
                        .getInstance()
                        .downloadOnly(
                            UIData.create().setTitle(update.title).setContent(update.content)
                                .setDownloadUrl(update.downloadUrl)
                        ).setOnCancelListener(CancelUpdateListener)
                        .setForceRedownload(true) //删除旧文件并重新下载安装
                    if (update.force_update) {
                        builder.setForceUpdateListener(ForceUpdateFinishListener)
                    }
                    builder.executeMission(this@SubmitOrder2Activity)
                }
            }

            override fun onFailed(bean: ResponseBean) {
                LogUtils.e(bean.msg)
            }
        })
    }
    // Runs on the wx_appok action. It shows the success text and hands off to finishThis.
    inner class PayBroadcastReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            showToast(getString(R.string.app_text_pay_successful))
            finishThis()
        }
    }

    // Runs on the wx_app_error action. When an order is loaded it opens the unpaid order for
    // order_id, then returns RESULT_OK and closes.
    inner class PayBroadcastReceiverError : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (data != null)
                OrderDetailNoPayActivity.startThis(this@SubmitOrder2Activity, order_id)
            setResult(RESULT_OK)
            finish()
        }
    }

    companion object {
        /**
         * Opens checkout for a normal purchase.
         */
        fun startThis(activity: BasicActivity, data: SubmitOrder) {
            val intent1 = Intent(activity, SubmitOrder2Activity::class.java)
            intent1.putExtra("data", data)
            activity.startActivity(intent1)
        }

        /**
         * Opens checkout for a points exchange. init reads these extras only when isJifen is true.
         */
        fun startThis(
            activity: BasicActivity, data: SubmitOrder,
            isJifen: Boolean, eid: String, goods_number: String
        ) {
            val intent1 = Intent(activity, SubmitOrder2Activity::class.java)
            intent1.putExtra("data", data)
            intent1.putExtra("isJifen", isJifen)
            intent1.putExtra("eid", eid)
            intent1.putExtra("goods_number", goods_number)
            activity.startActivity(intent1)
        }
    }

    // Asks for repriced totals from the exchange flags, coupon id and carrier id, then fills the
    // screen again. A true return ends the method before any request is made.
    private fun submit2() {
        val shoppingCarModel = ShoppingCarModel()
        if (shoppingCarModel.shoppingCarSubmit(is_integral, eid, goods_number,available_uc_id,shipping_id)) return
        showLoadingDialog()
        shoppingCarModel.getResult(object : ApiInterface {
            override fun onSuccess(bean: ResponseBean) {
                dismissLoadingDialog()
                var successData = bean.data
                // address and invoices_info are read as objects, so their empty forms are removed
                // and those fields stay null. For example, {"total":"10","address":"","cart":[]}
                // becomes {"total":"10","cart":[]}. initData then keeps the chosen address.
                if (successData.contains("\"address\":\"\",")) {
                    successData = successData.replace("\"address\":\"\",", "")
                }
                if (successData.contains("\"invoices_info\":[]")) {
                    successData = successData.replace(",\"invoices_info\":[]", "")
                }

                val order = GsonUtil.getInstance().fromJson(successData, SubmitOrder::class.java)
                initData(order, true)
            }

            override fun onFailed(bean: ResponseBean) {
                dismissLoadingDialog()
            }
        })
    }
}
