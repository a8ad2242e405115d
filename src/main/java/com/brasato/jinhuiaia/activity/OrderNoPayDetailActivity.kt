/*
 * Shows one order's details and offers the actions its numeric status allows: pay, cancel or
 * delete, confirm receipt, reorder, view logistics, call the shop or show a QR code. init takes
 * the order id from the intent or saved state, wires the horizontal goods preview and click
 * handlers, loads the detail through OrderModel, and registers receivers for payment success and
 * error broadcasts. Most server calls start a request on the model and then collect its outcome
 * with getResult, so that pair must stay in order. getData rebuilds every label and button from
 * the response and, for unpaid orders, starts a one-second Handler countdown. Payment results come
 * back through the success broadcast or onConfirm; both open the success screen and finish.
 */
package com.brasato.jinhuiaia.activity

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.Gravity
import android.view.View

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.baidu.mobstat.StatService
import com.blankj.utilcode.util.ToastUtils
import com.brasato.jinhuiaia.R
import com.brasato.jinhuiaia.adapter.SubmitOrderAdapter
import com.brasato.jinhuiaia.base.BaseActivity
import com.brasato.jinhuiaia.base.BasicActivity
import com.brasato.jinhuiaia.cache.AppCache
import com.brasato.jinhuiaia.entity.ConfirmProductOrder
import com.brasato.jinhuiaia.entity.Goods
import com.brasato.jinhuiaia.entity.OrderDetail
import com.brasato.jinhuiaia.entity.PayBean
import com.brasato.jinhuiaia.entity.PayList
import com.brasato.jinhuiaia.httpService.ApiInterface
import com.brasato.jinhuiaia.httpService.ResponseBean
import com.brasato.jinhuiaia.httpService.UMengCache
import com.brasato.jinhuiaia.interfaces.OnItemClickListener2
import com.brasato.jinhuiaia.model.OrderModel
import com.brasato.jinhuiaia.model.UserInfoModel
import com.brasato.jinhuiaia.utils.GsonUtil
import com.brasato.jinhuiaia.utils.InitUtils
import com.brasato.jinhuiaia.utils.StringUtil
import com.brasato.jinhuiaia.utils.TimeUtil
import com.brasato.jinhuiaia.utils.alertDialog.DefaultPopUtil
import com.brasato.jinhuiaia.utils.alertDialog.OnAlertDialogListener
import com.brasato.jinhuiaia.utils.alertDialog.OnAlertDialogListener2
import com.brasato.jinhuiaia.utils.alertDialog.OnAlertInputDialogListener
import com.brasato.jinhuiaia.utils.pay.PayUtil
import com.brasato.jinhuiaia.view.popup.OnListPopupCallback
import com.brasato.jinhuiaia.view.popup.PayModelPopup
import com.brasato.jinhuiaia.view.popup.PayPwdPop
import com.umeng.analytics.MobclickAgent
import kotlinx.android.synthetic.main.activity_order_no_pay_detail.*

class OrderNoPayDetailActivity : BaseActivity(), OnAlertInputDialogListener,
    OnListPopupCallback<PayList> {
    // Both receivers are kept in fields so onDestroy can unregister the same instances that init
    // registered.
    private var payBroadcastReceiver: PayBroadcastReceiver? = null
    private var payBroadcastReceiverError: PayBroadcastReceiverError? = null
    // Stays null until the first detail load succeeds, so the mOrderDetail?.let click handlers do
    // nothing when tapped before then.
    var mOrderDetail: OrderDetail? = null
    override fun getLayoutId(): Int {
        return R.layout.activity_order_no_pay_detail
    }

    override fun needImmersion(): Boolean {
        return true
    }

    override fun statusBarLight(): Boolean {
        return false
    }

    override fun needSavedInstanceState(): Boolean {
        return true
    }

    override fun immersionStatusBarView(): View? {
        return findViewById(R.id.view_statusBar)
    }

    override fun onResume() {
        super.onResume()
        // Page start and the matching end in onPause send the same page name to both analytics
        // SDKs, so every visible period is counted in each.
        MobclickAgent.onPageStart(UMengCache.orderNoPayDetailActivity)
        StatService.onPageStart(
            this,
            UMengCache.orderNoPayDetailActivity
        )
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPageEnd(UMengCache.orderNoPayDetailActivity)
        StatService.onPageEnd(
            this,
            UMengCache.orderNoPayDetailActivity
        )
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        if (outState != null && !TextUtils.isEmpty(order_id)) {
            // Saved under "orderId", not the intent key "order_id"; init checks both keys.
            outState.putString("orderId", order_id)
        }
    }

    var scrollY = 0f
    var order_id: String = ""
    var isRefund: Boolean = false
    override fun init(savedInstanceState: Bundle?) {
        super.init(savedInstanceState)
        try {
            // A null extra or saved string makes this assignment to a non-null String throw, and
            // the empty catch then leaves order_id at its empty default.
            order_id = intent.getStringExtra("order_id")
            isRefund = intent.getBooleanExtra("isRefund", false)
            // The saved state is used only when the intent gave no id, as when the activity is
            // recreated.
            if (TextUtils.isEmpty(order_id) && savedInstanceState != null) {
                order_id = savedInstanceState.getString("orderId")
            }
        } catch (e: java.lang.Exception) {

        }
        // Views and listeners are set before the request starts; the listeners stay inert until
        // mOrderDetail is filled.
        initView()
        initListener()
        getData()
        // Both receivers are registered as not exported, so only broadcasts from this app with the
        // AppCache actions reach them.
        registerBoradcastReceiver()
        registerBoradcastReceiverError()
    }

    /**
     * 订阅广播
     */
    private fun registerBoradcastReceiver() {
        payBroadcastReceiver = PayBroadcastReceiver()
        //注册广播
        val filter = IntentFilter()
        filter.addAction(AppCache.wx_appok);
        ContextCompat.registerReceiver(
            this,
            payBroadcastReceiver,
            filter,
            ContextCompat.RECEIVER_NOT_EXPORTED
        )
    }

    /**
     * 支付错误的时候
     */
    private fun registerBoradcastReceiverError() {
        payBroadcastReceiverError = PayBroadcastReceiverError()
        //注册广播
        val filter = IntentFilter()
        filter.addAction(AppCache.wx_app_error);
        ContextCompat.registerReceiver(
            this,
            payBroadcastReceiverError,
            filter,
            ContextCompat.RECEIVER_NOT_EXPORTED
        )
    }

    // Unregisters the receivers and drops any pending countdown tick so the runnable no longer
    // writes to views after destruction.
    override fun onDestroy() {
        super.onDestroy()
        //记得取消广播注册
        if (null != payBroadcastReceiver) {
            unregisterReceiver(payBroadcastReceiver)
        }
        if (null != payBroadcastReceiverError) {
            unregisterReceiver(payBroadcastReceiverError)
        }
        handler.removeCallbacks(runnable)
    }

    // Gets at most four goods from getData; the full list goes to OrderGoodsListActivity.
    var orderAdapter = SubmitOrderAdapter()
    private fun initView() {
        var manager = LinearLayoutManager(this)
        // Horizontal layout, so the preview shows goods side by side in one row.
        manager.orientation = LinearLayoutManager.HORIZONTAL
        rvContent.layoutManager = manager
        rvContent.adapter = orderAdapter
    }

    private fun initListener() {
        // Both pay buttons share statuClick, whose action depends on the current status.
        tvPay.setOnClickListener {
            statuClick()
        }
        tvPay1.setOnClickListener {
            statuClick()
        }
        // For status 4 and 5 getData labels this button "再来一单", so it reorders; otherwise it is
        // the cancel button.
        tvCancel.setOnClickListener {
            mOrderDetail?.let {
                if (it.status == 4
                    || it.status == 5
                ) {
                    payAganin()
                } else {
                    cancelOrder()
                }
            }
        }
        // The default label set by getData is "再来一单", which reorders; only status 4 and 5 relabel
        // it to view logistics.
        tvLook.setOnClickListener {
            mOrderDetail?.let {
                if (it.status != 4
                    && it.status != 5
                ) {
                    payAganin()
                } else {
                    if (order_id.isNotEmpty()) {
                        launchActivityForLogin(LookLogisticsActivity::class.java, order_id)
                    } else {
                        ToastUtils.showShort("当前无订单物流！")
                    }
                }
            }


        }
        tvInvoiceDetail.setOnClickListener {
            // Before the detail loads this passes an empty order number, the default payMoney and
            // status 0.
            InvoiceDetailActivity.startThis(
                this, order_id,
                mOrderDetail?.order_sn ?: "",
                payMoney,
                mOrderDetail?.status ?: 0
            )
        }
        tv_qrcode.setOnClickListener {
            // Only shown for status 3 and within the QR time window checked at the end of getData.
            if (!TextUtils.isEmpty(order_id)) {
                DefaultPopUtil.showPopOrderQrCode(this, it, order_id)
            }
        }
        // The goods card and every preview item, by tap or long press, open the same full goods
        // list.
        cvGoods.setOnClickListener {
            lookOrderGoods()
        }
        orderAdapter.setOnItemClickListener(object : OnItemClickListener2 {
            override fun onItemClick(view: View, position: Int) {
                lookOrderGoods()
            }

            override fun onItemLongClick(view: View, position: Int) {
                lookOrderGoods()
            }
        })
    }

    // Status 2 pays, 3 shows the service phone, 4 confirms receipt and 5 deletes through
    // cancelOrder; any other status does nothing.
    private fun statuClick() {
        mOrderDetail?.let {
            when (it.status) {
                2 -> {
                    // countdown is decremented by the runnable, so an order that expires while the
                    // page is open shows the closed toast instead of the payment popup.
                    if (countdown > 0) {
                        choosePayModel()
                    } else {
                        ToastUtils.showShort("交易已关闭")
                    }
                }
                3 -> {
                    if (mOrderDetail != null) {
                        // Uses the order's service_phone when set, otherwise a fixed number.
                        if (!TextUtils.isEmpty(mOrderDetail!!.service_phone)) {
                            DefaultPopUtil.showPopTel(
                                this, tvPay,
                                mOrderDetail!!.service_phone
                            )
                        } else {
                            DefaultPopUtil.showPopTel(this, tvPay, "400-000-0000")
                        }
                    } else {
                        DefaultPopUtil.showPopTel(this, tvPay, "400-000-0000")
                    }

                }
                4 -> {
                    confirmReceipt()
                }
                5 -> {
                    // On status 5 tvPay1 reads "删除订单", and cancelOrder is what sends the delete
                    // request.
                    cancelOrder()
                }
            }
        }
    }

    private fun lookOrderGoods() {
        if (!TextUtils.isEmpty(order_id)) {
            OrderGoodsListActivity.startThis(this, order_id)
        }
    }

    // Does nothing without an order id; on success it offers to jump to the main screen's cart,
    // and cancelling the dialog just closes it.
    private fun payAganin() {
        if (order_id.isEmpty()) {
            return
        }
        model.payAganin(order_id)
        showLoadingDialog()
        model.getResult(object : ApiInterface {
            override fun onSuccess(bean: ResponseBean) {
                dismissLoadingDialog()
                DefaultPopUtil.showPop(
                    this@OrderNoPayDetailActivity, tvPay, "提示",
                    "成功加入购物车，是否去结算？", "取消", "去结算",
                    17, object : OnAlertDialogListener2 {
                        override fun onConfirm() {
                            MainV2Activity.startThisShowCar(this@OrderNoPayDetailActivity)
                        }

                        override fun onCancel() {
                        }
                    }
                )
            }

            override fun onFailed(bean: ResponseBean) {
                showToast(bean.msg)
                dismissLoadingDialog()
            }
        })
    }

    // The request is sent only after the user confirms the dialog; on success getData reloads so
    // the layout matches the new status.
    private fun cancelOrder() {
        DefaultPopUtil.showPop(
            this,
            tvCancel,
            getString(R.string.app_text_cancel_order),
            object : OnAlertDialogListener {
                override fun onConfirm() {
                    model.orderDelete(order_id)
                    showLoadingDialog()
                    model.getResult(object : ApiInterface {
                        override fun onSuccess(bean: ResponseBean) {
                            dismissLoadingDialog()
                            showToast(getString(R.string.app_text_cancel_successful))
                            getData()
                        }

                        override fun onFailed(bean: ResponseBean) {
                            showToast(bean.msg)
                            dismissLoadingDialog()
                        }
                    })
                }
            })
    }

    private fun confirmReceipt() {
        // The request call's true result ends the method before any loading dialog is shown.
        if (model.confirmReceipt(order_id)) {
            return
        }
        showLoadingDialog()
        model.getResult(object : ApiInterface {
            override fun onSuccess(bean: ResponseBean) {
                dismissLoadingDialog()
                ToastUtils.showShort(bean.msg)
                // Reloads the detail so status 4 switches to its next layout.
                getData()
            }

            override fun onFailed(bean: ResponseBean) {
                dismissLoadingDialog()
                ToastUtils.showShort(bean.msg)
            }
        })
    }

    var model = OrderModel()
    var payMoney = "0.00"
    // Each tick subtracts one per second, so it is handled as seconds left to pay.
    var countdown: Long = 0
    // The label passed to the success page; chooseData overwrites it with the method the user
    // picked.
    var payModel = "微信支付"
    private fun choosePayModel() {
        // The popup is created once and reused; the chosen item comes back through chooseData.
        if (payModelPopup == null) {
            payModelPopup = PayModelPopup(
                this,
                this as OnListPopupCallback<PayList>
            )
        }
        payModelPopup!!.showPayModel(this)
    }

    var goods: List<Goods> = arrayListOf()
    var confirmProductOrder = ConfirmProductOrder()
    var payModelPopup: PayModelPopup? = null
    var handler = Handler()
    // Compared with pay_time in getData to decide whether the QR entry stays visible.
    var qrCodeTime = 5L//二维码可显示时长，单位分钟
    // A single instance, so handler.removeCallbacks(runnable) can cancel whatever tick is pending.
    var runnable: MyRunnable = MyRunnable()

    /**
     * 获取订单详情
     */
    internal fun getData() {
        // A true result from the request call ends loading before the dialog appears.
        if (model.personalOrderDes(order_id)) {
            return
        }
        showLoadingDialog(this)
        model.getResult(object : ApiInterface {
            override fun onSuccess(bean: ResponseBean) {
                val detail = GsonUtil.getInstance().fromJson(
                    bean.data,
                    OrderDetail::class.java
                )
                mOrderDetail = detail
                // Updated on every reload, so later payment steps use the latest total.
                payMoney = detail.grand_total
                tvPayMoney.text = "¥" + detail.grand_total
                tvName.text = detail.consignees
                tvPhone.text = StringUtil.visibleMobile(detail.consignees_tel)
                tvAddress.text = detail.consignees_address
                tvOrderNum.text = "订单编号: " + detail.order_sn
                tvTime.text = "下单时间: " + detail.created_at
                tvOrderTime.text = detail.created_at.toString()
                tvOrderStatus.text = "订单状态: " + detail.status_name
                tvOrderMoney.text = "订单金额：¥" + detail.grand_total
                tvGoodsMoney.text = "¥" + detail.product_amount
                tvReplaceMoney.text = "¥" + detail.enough_gift
                tvCouponMoney.text = "¥" + detail.coupons
                tvLogisticsMoney.text = "¥" + detail.shipping_total
                tvTotalPayMoney.text = "¥" + detail.grand_total + "\n" + detail.actually
                tvDesc.text = detail.des.toString()
                orderAdapter.clear()
                // Only the first four products are shown; with six products the preview holds
                // items one to four, while tvNum still shows items_count.
                var goods: MutableList<Goods> = mutableListOf()
                if (detail.products.isNotEmpty())
                    goods.addAll(detail.products)
                if (goods.size > 4) {
                    goods = goods.subList(0, 4)
                }
                orderAdapter.addDataRange(goods)
                // The full product list and product amount are kept here, not the trimmed preview.
                confirmProductOrder.cateParentList = detail.products
                confirmProductOrder.payable = detail.product_amount
                tvNum.text = "共" + detail.items_count + "件"

                //支付方式：1=支付宝支付，2=微信支付，3=余额支付
                payModel = when (detail.payment_method) {
                    "1" -> "支付宝支付"
                    "2" -> "微信支付"
                    "3" -> "余额支付"
                    else -> "微信支付"
                }
                tvPayModel.text = "支付方式: " + payModel

                tvLogisticsStatus.text = "配送状态: " + detail.shipping_company
                /**
                 * 判断是否显示发票详请按钮
                 * inv_type
                 */
                if (TextUtils.equals(detail.inv_type, "2")) {
                    tvInvoiceDetail.visibility = View.VISIBLE
                } else {
                    tvInvoiceDetail.visibility = View.INVISIBLE
                }
                // Empty inv_type shows nothing, "1" ordinary invoice, and any other non-empty
                // value VAT invoice.
                tvInvoiceType.text = "发票类型: " + if (TextUtils.isEmpty(detail.inv_type)) ""
                else
                    if (TextUtils.equals("1", detail.inv_type)) "普通发票" else "增值税发票"
                tvInvoice.text =
                    "发票抬头: " + if (TextUtils.isEmpty(detail.inv_payee)) "" else detail.inv_payee
                tvInvoiceContent.text =
                    "发票内容: " + if (TextUtils.isEmpty(detail.inv_content)) "" else detail.inv_content
                // Resets shared labels and visibility before the status switch, so each branch
                // only overrides what differs and a reload after a status change keeps nothing
                // from the old layout.
                clBom.visibility = View.VISIBLE
                tvCancel.visibility = View.GONE
                tvLook.text = "再来一单"
                tvCancel.text = "取消订单"
                tvPayName.text = "需付金额："
                tvPayMoney.visibility = View.VISIBLE
                tv_qrcode.visibility = View.INVISIBLE
                // Cancels the pending tick before another may be posted; without this, each reload
                // would add a runnable and the countdown would drop by two or more per second.
                handler.removeCallbacks(runnable)
                countdown = detail.countdown
                when (detail.status) {
                    2 -> {
                        tvPayName.text = "需付金额："
                        tvStatus.text = "等待支付"
                        tvPay.text = "去支付"
                        tvPay1.text = "去支付"
                        tvCancel.visibility = View.VISIBLE
                        // With countdown 90 the label shows the time from TimeUtil.getTime2(90)
                        // and the first tick comes one second later; with 0 the order is shown
                        // closed at once.
                        if (countdown > 0) {
                            tvPayName.text = TimeUtil.getTime2(countdown) + "后交易将关闭，请及时支付"
                            handler.postDelayed(runnable, 1000)
                            tvPayMoney.visibility = View.GONE
                            tvPay.visibility = View.VISIBLE
                        } else {
                            //关闭交易
                            tvPayMoney.visibility = View.GONE
                            tvPayName.text = detail.des
                            tvStatus.text = "交易关闭"
                            tvPay.visibility = View.GONE
                            tvPay1.visibility = View.INVISIBLE
                            tvCancel.visibility = View.GONE
                        }
                    }
                    // Status 4 keeps both action buttons: tvPay confirms receipt, tvCancel
                    // reorders and tvLook shows logistics.
                    4 -> {
                        tvPay.visibility = View.VISIBLE
                        tvPayName.text = detail.des
                        tvStatus.text = "等待收货"
                        tvPay.text = "确认收货"
                        tvPay1.text = "确认收货"
                        tvCancel.visibility = View.VISIBLE
                        tvLook.text = "查看物流"
                        tvCancel.text = "再来一单"
                        tvPayMoney.visibility = View.GONE
                    }
                    // Status 3 is the only branch that shows the QR entry, and the time check
                    // below can still hide it.
                    3 -> {
                        tvPay.visibility = View.VISIBLE
                        tvPayName.text = detail.des
                        tvStatus.text = "等待发货"
                        tvPay.text = "催发货"
                        tvPay1.text = "催发货"
                        tvPayMoney.visibility = View.GONE
                        tv_qrcode.visibility = View.VISIBLE
                    }
                    // Status 5 hides tvPay and uses tvPay1 for deletion.
                    5 -> {
                        tvPayMoney.visibility = View.GONE
                        tvPayName.text = detail.des
                        tvStatus.text = "已完成"
                        tvPay.text = "去评价"
                        tvPay1.text = "删除订单"
                        clBom.visibility = View.VISIBLE
                        tvPay.visibility = View.GONE
                        tvCancel.text = "再来一单"
                        tvCancel.visibility = View.VISIBLE
                        tvLook.text = "查看物流"
                        tvPay1.visibility = View.VISIBLE
                    }
                    else -> {
                        // Any status other than 2 to 5 is shown as a closed trade with no pay
                        // buttons.
                        tvPayMoney.visibility = View.GONE
                        tvPayName.text = detail.des
                        tvStatus.text = "交易关闭"
                        tvPay.visibility = View.GONE
                        tvPay1.visibility = View.INVISIBLE
                        clBom.visibility = View.VISIBLE
                    }
                }
                // 支付超过 qrCodeTime 分钟后不再显示二维码入口
                val cureentTime = System.currentTimeMillis()
                // pay_time is converted with 0 as the fallback, and the result is treated as
                // seconds since it is multiplied by 1000 below.
                val payTime = TimeUtil.isValidDateToLong(detail.pay_time, 0)
                // With qrCodeTime 5 the limit is 300000 ms; a payment 400 seconds ago gives 400000
                // ms, so the QR entry is hidden.
                if (cureentTime - payTime * 1000 > qrCodeTime * 60 * 1000) {
                    tv_qrcode.visibility = View.INVISIBLE
                }

                // The dialog closes only after every view is filled, so a parse error above leaves
                // it open.
                dismissLoadingDialog()
            }

            override fun onFailed(bean: ResponseBean) {
                showToast(bean.msg)
                dismissLoadingDialog()
            }
        })
    }

    /**
     * 支付密码相关的返回值
     */
    override fun onConfirm(content: String) {
        // Called by PayPwdPop, which gets this activity in chooseData; "pwdStr" opens the success
        // page, any other content opens OrderDetailNoPayActivity, and both finish with RESULT_OK.
        if (TextUtils.equals(content, "pwdStr")) {
            PaySuccessActivity.startActivity(
                this@OrderNoPayDetailActivity,
                payMoney.toString(),
                payModel,
                order_id
            )
            setResult(Activity.RESULT_OK)
            finish()
        } else {
            OrderDetailNoPayActivity.startThis(this@OrderNoPayDetailActivity, order_id)
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    override fun chooseData(item: PayList) {
        // Asks the server to pay again with the chosen method; a true result from the call stops
        // before any dialog.
        if (model.payAgainOrder(item.payment_method, order_id)) {
            return
        }
        showLoadingDialog(this)
        model.getResult(object : ApiInterface {
            override fun onSuccess(bean: ResponseBean) {
                dismissLoadingDialog()
                // Alipay gets the inner data of a parsed PayBean with false, WeChat gets the raw
                // response data with true, and balance needs a separate balance query first.
                if (item.payment_method == 1) {
                    //支付宝支付
                    payModel = "支付宝支付"
                    val payBean = GsonUtil.getInstance().fromJson(
                        bean.data,
                        PayBean::class.java
                    )
                    PayUtil.getInstance(mContext)
                        .pay(payBean.data, false)
                } else if (item.payment_method == 2) {
                    //微信支付
                    payModel = "微信支付"
                    PayUtil.getInstance(mContext).pay(bean.data, true)
                } else if (item.payment_method == 3) {
                    payModel = "余额支付"
                    // A separate UserInfoModel shadows the order model field, so the balance
                    // request keeps its own result listener.
                    val model = UserInfoModel()
                    if (model.balance()) {
                        return
                    }
                    showLoadingDialog(this@OrderNoPayDetailActivity)
                    model.getResult(object : ApiInterface {
                        override fun onSuccess(bean: ResponseBean) {
                            dismissLoadingDialog()
                            // The payment password popup opens only when judgeBalance says the
                            // balance covers payMoney.
                            if (InitUtils.judgeBalance(bean.data, payMoney.toDouble())) {
                                val pop = PayPwdPop(
                                    this@OrderNoPayDetailActivity,
                                    this@OrderNoPayDetailActivity,
                                    order_id,
                                    this@OrderNoPayDetailActivity
                                )
                                pop.setPopupGravity(Gravity.BOTTOM)
                                pop.showPopupWindow()
                                // Called after the popup is shown, in that order.
                                pop.initView()
                            } else {
                                showToast("余额不足！")
                            }
                        }

                        override fun onFailed(bean: ResponseBean) {
                            dismissLoadingDialog()
                            showToast("余额查询失败！")
                        }
                    })
                }
            }

            override fun onFailed(bean: ResponseBean) {
                showToast(bean.msg)
                dismissLoadingDialog()
            }
        })
    }


    /**
     * 两个入口
     */
    companion object {
        /**
         * Opens the page for a result with only the order id; isRefund stays false.
         */
        fun startThis(
            activity: BasicActivity,
            order_id: String,
            code: Int
        ) {
            var intent = Intent(activity, OrderNoPayDetailActivity::class.java)
            intent.putExtra("order_id", order_id)
            activity.startActivityForResult(intent, code)
        }

        /**
         * Same as the entry above, with the isRefund flag added to the intent.
         */
        fun startThis(
            activity: BasicActivity,
            order_id: String, isRefund: Boolean,
            code: Int
        ) {
            var intent = Intent(activity, OrderNoPayDetailActivity::class.java)
            intent.putExtra("order_id", order_id)
            intent.putExtra("isRefund", isRefund)
            activity.startActivityForResult(intent, code)
        }
    }

    inner class MyRunnable : Runnable {
        override fun run() {
            // Counts down one second and refreshes the remaining-time label.
            countdown--
            tvPayName.text = TimeUtil.getTime2(countdown) + "后交易将关闭，请及时支付"
            // Reposts before the check; when countdown reaches 0 the removeCallbacks below cancels
            // this repost, which stops the ticking.
            handler.postDelayed(this, 1000)
            if (countdown <= 0) {
                tvPayMoney.visibility = View.GONE
                tvPayName.text = "订单已失效，请重新下单"
                tvStatus.text = "交易关闭"
                tvPay.visibility = View.GONE
                tvPay1.visibility = View.INVISIBLE
                tvCancel.visibility = View.GONE
                handler.removeCallbacks(this)
            }
        }
    }

    /**
     * 接收支付成功的广播
     */
    inner class PayBroadcastReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Sends a push request without collecting its result, then opens the success page with
            // payModel as set in chooseData and closes this page.
            model.pushMsg(order_id)
            PaySuccessActivity.startActivity(
                this@OrderNoPayDetailActivity,
                payMoney.toString(),
                payModel,
                order_id
            )
            finish()
        }
    }

    /**
     * 接收支付失败的广播，不做处理
     */
    inner class PayBroadcastReceiverError : BroadcastReceiver() {
        /**
         * A failed payment leaves the page as it is, so the user can try paying again.
         */
        override fun onReceive(context: Context, intent: Intent) {
        }
    }
}
