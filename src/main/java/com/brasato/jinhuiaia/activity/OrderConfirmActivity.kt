/*
 * Runs the order confirmation screen. It takes a ConfirmProductOrder from the launching Intent and
 * fills the goods, payment, coupon, invoice, address and postage views from it. Whenever the
 * shipping provider, address or coupon choice changes, it asks the server for a new
 * ConfirmProductOrder. Chosen coupons are kept in couponMap and turned into the JSON string
 * coupon, which is sent along with shipping_id and inv_type. Submitting shows a summary dialog,
 * creates the order, then passes payment types 1 and 2 to PayUtil and shows a PayPwdPop for other
 * types. Two broadcast receivers and onConfirm receive the outcome, and each of them finishes the
 * screen.
 */
package com.brasato.jinhuiaia.activity

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.baidu.mobstat.StatService
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.ToastUtils
import com.brasato.jinhuiaia.R
import com.brasato.jinhuiaia.adapter.InvoiceActivityAdapter
import com.brasato.jinhuiaia.adapter.Logistics2Adapter
import com.brasato.jinhuiaia.adapter.OrderGoodsAdapter
import com.brasato.jinhuiaia.adapter.PayModelAdapter
import com.brasato.jinhuiaia.adapter.SubmitOrderAdapter
import com.brasato.jinhuiaia.base.BaseActivity
import com.brasato.jinhuiaia.base.BasicActivity
import com.brasato.jinhuiaia.cache.AppCache
import com.brasato.jinhuiaia.entity.AddressBean
import com.brasato.jinhuiaia.entity.ConfirmProductOrder
import com.brasato.jinhuiaia.entity.Coupon
import com.brasato.jinhuiaia.entity.CouponId
import com.brasato.jinhuiaia.entity.CouponsList
import com.brasato.jinhuiaia.entity.Goods
import com.brasato.jinhuiaia.entity.PayBean
import com.brasato.jinhuiaia.entity.PayList
import com.brasato.jinhuiaia.entity.SupportProvider
import com.brasato.jinhuiaia.httpService.ApiInterface
import com.brasato.jinhuiaia.httpService.ResponseBean
import com.brasato.jinhuiaia.httpService.UMengCache
import com.brasato.jinhuiaia.interfaces.OnItemClickListener2
import com.brasato.jinhuiaia.model.GoodsModel
import com.brasato.jinhuiaia.model.OrderModel
import com.brasato.jinhuiaia.model.ShoppingCarModel
import com.brasato.jinhuiaia.model.UserInfoModel
import com.brasato.jinhuiaia.utils.Dp2PxUtil
import com.brasato.jinhuiaia.utils.GsonUtil
import com.brasato.jinhuiaia.utils.PublicMethod
import com.brasato.jinhuiaia.utils.StringUtil
import com.brasato.jinhuiaia.utils.SystemUtil
import com.brasato.jinhuiaia.utils.alertDialog.DefaultPopUtil
import com.brasato.jinhuiaia.utils.alertDialog.OnAlertDialogListener
import com.brasato.jinhuiaia.utils.alertDialog.OnAlertDialogListener2
import com.brasato.jinhuiaia.utils.alertDialog.OnAlertInputDialogListener
import com.brasato.jinhuiaia.utils.pay.PayUtil
import com.brasato.jinhuiaia.view.Recycler.EmptyRecyclerView
import com.brasato.jinhuiaia.view.Recycler.FullyLinearLayoutManager
import com.brasato.jinhuiaia.view.Recycler.divider.HorizontalDividerItemDecoration
import com.brasato.jinhuiaia.view.popup.PayPwdPop
import com.google.gson.Gson
import com.umeng.analytics.MobclickAgent
import kotlinx.android.synthetic.main.activity_order_confirm.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 订单确认页
 */
class OrderConfirmActivity : BaseActivity(), OnAlertInputDialogListener {

    /**
     * The latest order snapshot. initData replaces it each time it gets a non-null order, so after
     * a refresh it holds the server's newest figures. Many handlers do nothing while it is null.
     */
    var data: ConfirmProductOrder? = null

    override fun immersionStatusBarView(): View? {
        return findViewById<View>(R.id.view_statusBar)
    }

    /**
     * Both receivers are created and registered in init and unregistered in onDestroy. The null
     * checks there skip unregistering when init never got as far as registration.
     */
    private var payBroadcastReceiver: PayBroadcastReceiver? = null
    private var payBroadcastReceiverError: PayBroadcastReceiverError? = null

    /**
     * RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from inside this app. The action
     * string comes from AppCache.wx_appok.
     */
    private fun registerBoradcastReceiver() {
        payBroadcastReceiver = PayBroadcastReceiver()
        val intentFilter = IntentFilter()
        intentFilter.addAction(AppCache.wx_appok)
        ContextCompat.registerReceiver(this, payBroadcastReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED)
    }

    private fun registerBoradcastReceiverError() {
        payBroadcastReceiverError = PayBroadcastReceiverError()
        val intentFilter = IntentFilter()
        intentFilter.addAction(AppCache.wx_app_error)
        ContextCompat.registerReceiver(this, payBroadcastReceiverError, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED)
    }

    /**
     * On a success broadcast it shows a toast and calls finishThis. That relies on order_id
     * already being set by submitOrder's success callback; otherwise an empty id is passed on.
     */
    inner class PayBroadcastReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            showToast(getString(R.string.app_text_pay_successful))
            finishThis()
        }
    }

    /**
     * On a failure broadcast it opens the unpaid-order details for order_id, but only when an
     * order snapshot exists. setResult(-1) is the same value as Activity.RESULT_OK, so the caller
     * sees a normal result.
     */
    inner class PayBroadcastReceiverError : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (data != null) {
                OrderDetailNoPayActivity.startThis(this@OrderConfirmActivity, order_id)
            }
            setResult(-1)
            finish()
        }
    }

    /**
     * Every String posted on the default EventBus arrives here on the main thread. Only
     * "refreshAddress" triggers a recalculation; "refreshCart", which submitOrder posts, reaches
     * this method too and is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun event(msg: String) {
        if (TextUtils.equals(msg, "refreshAddress")){
            getOrderMoney()
        }
    }

    /**
     * Order matters here. Views get their layout managers before adapters are attached, and
     * listeners are added to adapters that already exist. initData runs last, once every list and
     * label is ready.
     */
    override fun init() {
        super.init()
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        // Any exception in this block is swallowed. If isJifen is true but "eid" or "goods_number"
        // is missing, the !! throws before "data" is read, so data stays null and initData only
        // resets payMoney.
        try {
            if (this.intent.getBooleanExtra("isJifen", false)) {
                is_integral = "1"
                eid = this.intent.getStringExtra("eid")!!
                goods_number = this.intent.getStringExtra("goods_number")!!
            }
            // Casting a missing extra (null) to the non-null ConfirmProductOrder throws, and the
            // catch leaves data null.
            data = this.intent.getSerializableExtra("data") as ConfirmProductOrder
        } catch (e: Exception) {
        }
        initView()
        initAdapter()
        initListener()
        registerBoradcastReceiver()
        registerBoradcastReceiverError()
        initData(data, true)
    }


    /**
     * Filled from the snapshot's first address or from the address chooser's result.
     * onClickChooseLogistics and submitOrderConfirm refuse to continue while it is null.
     */
    var current_address: AddressBean? = null
    var current_logistics: SupportProvider? = null
    /**
     * totalMoney plus postageMoney makes the total shown in the pay dialog. payMoney is compared
     * with balances in judgeBalance and handed to the success screen.
     */
    var totalMoney: Double = 0.0    //商品总金额
    var exchangeMoney: Double = 0.0 //换购金额
    var postageMoney: Double = 0.0  //邮费
    var payMoney: Double = 0.0      //支付金额
    var userMoney: Double = 0.0     //用户余额
    var shippingLogistics: Int = 0 // 1 物流

    /**
     * Sets up three lists: payment methods as a vertical list with a 1dp divider, coupon groups as
     * a vertical list, and goods as a horizontal strip.
     */
    private fun initView() {

        //设置标题栏
        val rl_title_: LinearLayout = findViewById(R.id.rly_title_)
        rl_title_.setBackgroundColor(resources.getColor(R.color.app_color_1054FF))
        val tv_title: TextView = findViewById(R.id.tv_title)
        tv_title.text = "订单确认"

        //设置支付
        val linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        val rv_content: EmptyRecyclerView = findViewById(R.id.rvContentPay)
        rv_content.layoutManager = linearLayoutManager
        rvContentPay.addItemDecoration(
            HorizontalDividerItemDecoration.Builder(this)
                .color(resources.getColor(R.color.app_color_F2F2F2))
                .space(Dp2PxUtil.dip2px(this, 1f)).build()
        )
        //设置发票
        val linearLayoutManager2 = LinearLayoutManager(this)
        linearLayoutManager2.orientation = LinearLayoutManager.VERTICAL
        val rvContentActivity: RecyclerView = findViewById(R.id.rvContentActivity)
        rvContentActivity.layoutManager = linearLayoutManager2

        //设置商品
        val linearLayoutManager3 = LinearLayoutManager(super.mContext)
        linearLayoutManager3.orientation = LinearLayoutManager.HORIZONTAL
        linearLayoutManager3.isSmoothScrollbarEnabled = true
        val rvGoods: EmptyRecyclerView = findViewById(R.id.rvGoods)
        rvGoods.layoutManager = linearLayoutManager3
    }

    /**
     * Attaches the three adapters that initData later clears and refills.
     */
    private fun initAdapter() {
        val rvContentPay: EmptyRecyclerView = findViewById(R.id.rvContentPay)
        rvContentPay.adapter = adapterPay
        val rvContentActivity: RecyclerView = findViewById(R.id.rvContentActivity)
        rvContentActivity.adapter = adapterInvoice
        val rvGoods: EmptyRecyclerView = findViewById(R.id.rvGoods)
        rvGoods.adapter = orderAdapter
    }


    /**
     * For both tap and long-press, a coupon row starts a coupon lookup for that row's type, title
     * and position, a goods row opens the goods popup, and a payment row tries to select that
     * method. Tapping the postage label shows mPostageHint.
     */
    private fun initListener() {
        //发票优惠券列表
        adapterInvoice.setOnItemClickListener(object : OnItemClickListener2 {
            override fun onItemClick(view: View, position: Int) {
                availableCouponList((adapterInvoice.dataRange[position] as CouponsList).type.toString(), (adapterInvoice.dataRange[position] as CouponsList).title.toString(), position)
            }

            override fun onItemLongClick(view: View, position: Int) {
                availableCouponList((adapterInvoice.dataRange[position] as CouponsList).type.toString(), (adapterInvoice.dataRange[position] as CouponsList).title.toString(), position)
            }
        })

        //设置商品
        orderAdapter.setOnItemClickListener(object : OnItemClickListener2 {
            override fun onItemClick(view: View, position: Int) {
                lookOrderGoods()
            }

            override fun onItemLongClick(view: View, position: Int) {
                lookOrderGoods()
            }
        })

        adapterPay.setOnItemClickListener(object : OnItemClickListener2 {
            override fun onItemClick(view: View, position: Int) {
                choosePayType(position)
            }

            override fun onItemLongClick(view: View, position: Int) {
                choosePayType(position)
            }
        })
        tvPostage.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                DefaultPopUtil.showPopConfirmHint(this@OrderConfirmActivity, view, mPostageHint, object : OnAlertDialogListener {
                    override fun onConfirm() {}
                })
            }
        })
    }

    /**
     * Payment method 3 is only selected when that row's balance covers payMoney. For example, with
     * payMoney 58.5 and balance "50.00" the row stays unselected and a toast appears. Every other
     * method is selected directly.
     */
    private fun choosePayType(position: Int) {
        if (adapterPay.dataRange[position].payment_method == 3) {
            if (judgeBalance(adapterPay.dataRange[position].balance)) {
                setPayTypeState(position)
            } else {
                showToast("余额不足！")
            }
        } else {
            setPayTypeState(position)
        }
    }

    /**
     * Defaults until the user chooses. submitOrderConfirm re-reads both values from the first row
     * marked isSelect, so these defaults only survive when no row is marked.
     */
    var payType: Int = 2
    var payModel: String = "微信支付"

    /**
     * Records the chosen method and its label and passes the method to the adapter before
     * redrawing the list.
     */
    private fun setPayTypeState(position: Int) {
        payType = adapterPay.dataRange[position].payment_method
        payModel = adapterPay.dataRange[position].name
        adapterPay.payType = payType
        adapterPay.notifyDataSetChanged()
    }

    /**
     * Returns true only when balance parses as a number at least as large as payMoney. With
     * payMoney 100.0, "100" gives true because equal amounts pass. A null, empty or non-numeric
     * string such as "abc" gives false; the NumberFormatException is caught.
     */
    private fun judgeBalance(balance: String?): Boolean {
        if (TextUtils.isEmpty(balance)) {
            return false
        }
        try {
            if (payMoney <= balance!!.toDouble()) {
                return true
            }
        } catch (e: NumberFormatException) {
        }

        return false
    }

    /**
     * model serves coupon lookups, carModel serves order recalculation and userInfoModel serves
     * the balance query before a balance payment. Each one is reused for every call of its kind.
     */
    val model = GoodsModel()
    private val carModel = ShoppingCarModel()
    var userInfoModel: UserInfoModel = UserInfoModel()

    /**
     * 设置数据
     */
    private fun initData(data: ConfirmProductOrder?, isGetCoupon: Boolean) {
        if (data != null) {
            this.data = data
            //商品列表
            if (goods.isNotEmpty()) {
                goods.clear()
            }
            if (orderAdapter.dataRange.isNotEmpty()) {
                orderAdapter.clear()
            }
            if (data.cateParentList!!.isNotEmpty()) {
                goods.addAll(data.cateParentList!!)
            }
            adapterPay.clear()
            adapterPay.addDataRange(data.payList)
            orderAdapter.addDataRange(goods)
            orderAdapter.notifyDataSetChanged()
            adapterInvoice.clear()
            adapterInvoice.addDataRange(data.coupons_list)
            // The first invoice entry becomes the default. If inv_list is null or empty, inv_type
            // keeps its earlier value, initially "", and submitOrderConfirm then blocks
            // submission.
            if (data.inv_list != null && data.inv_list!!.isNotEmpty()) {
                tvInvoice.text = data.inv_list!![0].title
                inv_type = data.inv_list!![0].inv_type
            }
            //计算商品总数量
            var totalNum = 0
            var replaceBuyNum = 0
            if (data.cateParentList!!.isNotEmpty()) {
                for (item in data.cateParentList!!) {
                    totalNum += item!!.qty.toInt()
                    if (item.is_redeem == 1) { //换购区
                        replaceBuyNum += item.qty.toInt()
                    }
                }
            }
            if (replaceBuyNum != 0) {
                tvTotalNum.text = "共" + (totalNum - replaceBuyNum) + "件+换购" + replaceBuyNum + "件"
            } else {
                tvTotalNum.text = "共" + totalNum + "件"
            }
            //设置收货人信息
            val availableList = data.addressList!!.firstOrNull()
            tv_receipt_address.visibility = View.VISIBLE
            if (availableList != null) {
                current_address = availableList
                tv_receipt_name.text = "${current_address!!.name}  ${current_address!!.mobile}"
                tv_receipt_address.text = "${current_address!!.region}${current_address!!.address}"
            } else if (current_address != null){
                tv_receipt_name.text = "${current_address!!.name}  ${current_address!!.mobile}"
                tv_receipt_address.text = "${current_address!!.region}${current_address!!.address}"
            } else {
                tv_receipt_address.visibility = View.GONE
                tv_receipt_name.text = ""
                tv_receipt_address.text = ""
            }

            // The free-postage label "免邮" or a cost of zero shows as free shipping with
            // postageMoney 0. Any other cost is shown formatted with two decimals and stored as a
            // number, and a parse failure also falls back to free shipping. When postage or its
            // cost is missing, the previous postage label and postageMoney stay as they were.
            if (data.postage != null) {
                val supportProvider = data.postage!!
                tvLogistics.text = supportProvider.name
                mPostageHint = supportProvider.shipping_des
                val shipping_cost = supportProvider.shipping_cost
                if (!TextUtils.isEmpty(shipping_cost)) {
                    try {
                        if (TextUtils.equals("免邮", shipping_cost) || shipping_cost!!.toDouble() == 0.0) {
                            tvPostageMoney.text = "包邮"
                            postageMoney = 0.0
                        } else {
                            tvPostageMoney.text = "¥" + StringUtil.doubleto2(shipping_cost)
                            postageMoney = StringUtil.doubleto2(shipping_cost).toDouble()
                        }
                    } catch (e: Exception) {
                        tvPostageMoney.text = "包邮"
                        postageMoney = 0.0
                    }

                }
            }

            //设置订单金额
            tvPriceGoods.text = "¥" + StringUtil.doubleto2(data.total)   //商品总额
            tvReplaceGoods.text = "¥" + StringUtil.doubleto2(data.cou_exchange)   //换购金额
            tvPriceInvoice.text = "-¥" + StringUtil.doubleto2(data.coupons)   //优惠券总额
            SpanUtils.with(tvPricePay)
                .append("¥" + StringUtil.doubleto2(data.payable)).setForegroundColor(resources.getColor(R.color.app_color_E62921))//代付款
                .append("\n(${data.value_total_money})").setForegroundColor(resources.getColor(R.color.app_color_262626))
                .create()//数据显示
            //结算总额
            SpanUtils.with(tvMoney)
                .append("¥ ").setFontSize(Dp2PxUtil.dip2px(this, 12f), false)
                .append(StringUtil.doubleto2(data.payable).toString()).setFontSize(Dp2PxUtil.dip2px(this, 16f), false)
                .create()
            // betterReceiveHint is the message used by showInvoiceHint.
            betterReceive = data.better_receive
            betterReceiveHint = data.better_receive_name
            //用户余额
            userMoney = if (TextUtils.isEmpty(data.user_money)) {
                0.0
            } else {
                data.user_money!!.toDouble()
            }
            //实际支付
            payMoney = if (TextUtils.isEmpty(data.payable)) {
                0.0
            } else {
                data.payable!!.toDouble()
            }
            //商品总额
            totalMoney = if (TextUtils.isEmpty(data.total)) {
                0.0
            } else {
                data.total!!.toDouble()
            }
            //换购金额
            exchangeMoney = if (TextUtils.isEmpty(data.cou_exchange)) {
                0.0
            } else {
                data.cou_exchange!!.toDouble()
            }
        } else {
            // With payMoney at 0.0, judgeBalance accepts any balance that parses to zero or more.
            payMoney = 0.0
        }
    }

    /**
     * 跳转收货地址界面
     */
    fun onClickChooseAddress(view: View) {
        // Opens the address editor with the snapshot's first address through startActivity, which
        // sends no result back here. The refresh path shown in this class is the "refreshAddress"
        // event.
        if (data != null && data!!.addressList != null && data!!.addressList!!.isNotEmpty()) {
            val intent = Intent()
            intent.setClass(this, AddAddressTwoActivity::class.java)
            intent.putExtra("data", data!!.addressList!![0])
            startActivity(intent)
        }
    }

    fun onClickLookOrder(view: View) {
        lookOrderGoods()
    }

    /**
     * A null or empty goods list still opens the popup, where EmptyRecyclerView shows its empty
     * view.
     */
    private fun lookOrderGoods() {
        if (data != null) {
            val orderGoods: List<Goods>
            if (data!!.cateParentList == null || data!!.cateParentList!!.isEmpty()) {
                orderGoods = ArrayList()
            } else {
                orderGoods = data!!.cateParentList!!
            }
            showOrderPop(orderGoods)
        }
    }

    var popupWindowOrder: PopupWindow? = null
    /**
     * One adapter is shared by every goods popup. Each popup builds a new window and RecyclerView,
     * reattaches this adapter and then refills it.
     */
    val adapter = OrderGoodsAdapter(true)
    /**
     * 弹窗
     */
    private fun showOrderPop(data: List<Goods>) {
        val view = LayoutInflater.from(mContext).inflate(R.layout.layout_pop_order, null)
        SystemUtil.backgroundAlpha(this, 0.7f)
        popupWindowOrder = PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)//宽高
        popupWindowOrder!!.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        popupWindowOrder!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        popupWindowOrder!!.isFocusable = true
        popupWindowOrder!!.isOutsideTouchable = true
        popupWindowOrder!!.animationStyle = R.style.animation
        popupWindowOrder!!.showAtLocation(findViewById<View>(R.id.tv_title), Gravity.BOTTOM, 0, 0)
        popupWindowOrder!!.setOnDismissListener(object : PopupWindow.OnDismissListener {
            override fun onDismiss() {
                SystemUtil.backgroundAlpha(this@OrderConfirmActivity, 1f)
            }
        })
        val rly_erv_empty = view.findViewById<RelativeLayout>(R.id.rly_erv_empty)
        val rv_content = view.findViewById<EmptyRecyclerView>(R.id.rv_content)
        val tv_cancel = view.findViewById<TextView>(R.id.tv_cancel)
        tv_cancel.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                popupWindowOrder!!.dismiss()
            }
        })
        initViewOrder(rly_erv_empty, rv_content)
        adapter.clear()
        adapter.addDataRange(data)
    }

    /**
     * The list gets a transparent divider and the popup's empty view, which appears when the
     * adapter holds no goods.
     */
    private fun initViewOrder(rly_erv_empty: RelativeLayout, rv_content: EmptyRecyclerView) {
        val linearLayoutManager = FullyLinearLayoutManager(super.mContext)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        linearLayoutManager.isSmoothScrollbarEnabled = true
        rv_content.layoutManager = linearLayoutManager
        rv_content.adapter = adapter
        rv_content.setEmptyView(rly_erv_empty)
        rv_content.addItemDecoration(
            HorizontalDividerItemDecoration.Builder(super.mContext)
                .color(Color.TRANSPARENT)
                .space(2).build()
        )
    }

    /**
     * 选择物流
     */
    fun onClickChooseLogistics(view: View) {
        // A provider can only be picked after a delivery address exists.
        if (current_address != null) {
            getLogisticsData()
        } else {
            showToast("请添加收货地址")
        }
    }

    /**
     * 选择发票
     */
    fun onClickChooseInvoice(view: View) {
        // data?.inv_list may be null here. The confirm callback updates both the label and
        // inv_type, and submitOrderConfirm requires inv_type to be non-empty.
        DefaultPopUtil.showPopSelectorInvoice(this, view, data?.inv_list, object : OnAlertInputDialogListener {
            override fun onConfirm(content: String) {
                // content is an index into inv_list, and Integer.valueOf throws on non-numeric
                // text. The label and inv_type both take the chosen entry.
                if (data != null && data!!.inv_list!!.isNotEmpty() && !TextUtils.isEmpty(content)) {
                    tvInvoice.text = data!!.inv_list!![Integer.valueOf(content)].title
                    inv_type = data!!.inv_list!![Integer.valueOf(content)].inv_type
                }
            }
        })
    }


    /**
     * 优惠券列表
     */
    private fun availableCouponList(type: String, title: String, position: Int) {
        // When couponList returns true no request is made; otherwise getResult reports the
        // response for that call. A response with isAdd_coupon 1 opens the multi-choice screen and
        // any other value opens the single-choice screen. Both receive couponMap so earlier picks
        // can be shown. A null parse result only closes the loading dialog.
        if (model.couponList(type)) {
            return
        }
        showLoadingDialog(this)
        model.getResult(object : ApiInterface {
            override fun onSuccess(bean: ResponseBean) {
                dismissLoadingDialog()
                val couponsList = GsonUtil.getInstance().fromJson(bean.data, CouponsList::class.java)
                if (couponsList != null){
                    if (couponsList.isAdd_coupon == 1){
                        CouponMoreChooseActivity.startThis(this@OrderConfirmActivity, position, couponsList.coupons_list, couponMap, couponsList.type.toString(), couponsList.title.toString())
                    } else {
                        CouponChooseActivity.startThis(this@OrderConfirmActivity, position, couponsList.coupons_list, couponMap, couponsList.type.toString(), couponsList.title.toString())
                    }
                }
            }

            override fun onFailed(bean: ResponseBean) {
                dismissLoadingDialog()
            }
        })
    }

    /**
     * JSON list of CouponId built by resetCouponIds. It is "" until the first coupon result
     * arrives, and is sent with every recalculation and with order creation.
     */
    var coupon = ""
    /**
     * Coupon picks keyed by the coupon type string. Because it is a LinkedHashMap, the JSON lists
     * types in the order they were first chosen; replacing a type's list keeps its original place.
     */
    var couponMap: MutableMap<String, List<Coupon>?> = LinkedHashMap()

    /**
     * Type "3" contributes each entry's good_ids and every other type contributes coupon_id, each
     * paired with its type key. For {"1": [A, B], "2": []}, it produces two ids from A and B
     * tagged "1"; empty or null lists add nothing. With no coupons the result is "[]".
     */
    internal fun resetCouponIds() {
        val couponIds = ArrayList<CouponId>()
        for (key in couponMap.keys) {
            if (couponMap[key] != null && couponMap[key]!!.isNotEmpty()) {
                for (coupon in couponMap[key]!!) {
                    if (TextUtils.equals(key, "3")) {
                        couponIds.add(CouponId(coupon.good_ids, key))
                    } else {
                        couponIds.add(CouponId(coupon.coupon_id, key))
                    }
                }
            }
        }
        val gson = Gson()
        coupon = gson.toJson(couponIds)
    }

    /**
     * Request codes compared in onActivityResult. code_choose_address is also passed to the
     * payment password screen in setPayPwd.
     */
    val code_choose_address = 101//选择地址
    val code_choose_coupon = 102//选择优惠券
    val code_choose_pay = 103//选择支付方式

    /**
     * One logistics adapter is reused across popups and refilled each time the popup opens.
     */
    var adapterLogistics: Logistics2Adapter = Logistics2Adapter()
    var popupWindow: PopupWindow? = null
    var adapterPay: PayModelAdapter = PayModelAdapter()
    var adapterInvoice: InvoiceActivityAdapter = InvoiceActivityAdapter()
    var goods: MutableList<Goods> = ArrayList()

    /**
     * Stays "" until a provider is picked in the logistics popup. It is sent with each
     * recalculation and with order creation.
     */
    var shipping_id:String = ""
    var orderAdapter: SubmitOrderAdapter = SubmitOrderAdapter()

    /**
     * 提交订单
     */
    fun onClickSubmit(view: View) {
        // For balance payment the balance is fetched again, and bean.data is read as the balance
        // string. If balance() returns true nothing happens. Other methods go straight to
        // confirmation.
        if (payType == 3) {
            if (userInfoModel.balance()) {
                return
            }
            showLoadingDialog()
            userInfoModel.getResult(object : ApiInterface {
                override fun onSuccess(bean: ResponseBean) {
                    dismissLoadingDialog()
                    if (judgeBalance(bean.data)) {
                        toPay()
                    } else {
                        showToast("余额不足！")
                    }
                }

                override fun onFailed(bean: ResponseBean) {
                    dismissLoadingDialog()
                    showToast("余额查询失败！")
                }
            })
        } else {
            toPay()
        }
    }

    private fun toPay() {
        submitOrderConfirm()
    }

    /**
     * 选择物流
     */
    private fun getLogisticsData() {
        // Only opens the picker when the snapshot has a non-empty provider list; otherwise it
        // shows a toast that delivery is not supported for the region.
        if (data != null && data!!.supportProvider != null && data?.supportProvider != null && data!!.supportProvider!!.isNotEmpty()) {
            showLogisticsPop()
        } else {
            ToastUtils.showShort("该地区暂不支持物流配送！")
        }
    }

    /**
     * 弹窗
     */
    private fun showLogisticsPop() {
        val view = LayoutInflater.from(mContext).inflate(R.layout.layout_pop_logistics, null)
        SystemUtil.backgroundAlpha(this, 0.7f)
        popupWindow = PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)//宽高
        popupWindow!!.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        popupWindow!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        popupWindow!!.isFocusable = true
        popupWindow!!.isOutsideTouchable = true
        popupWindow!!.animationStyle = R.style.animation
        popupWindow!!.showAtLocation(findViewById<View>(R.id.tv_title), Gravity.BOTTOM, 0, 0)
        popupWindow!!.setOnDismissListener(object : PopupWindow.OnDismissListener {
            override fun onDismiss() {
                SystemUtil.backgroundAlpha(this@OrderConfirmActivity, 1f)
            }
        })
        val rly_erv_empty = view.findViewById<RelativeLayout>(R.id.rly_erv_empty)
        val rv_content = view.findViewById<EmptyRecyclerView>(R.id.rv_content)
        val tv_cancel = view.findViewById<TextView>(R.id.tv_cancel)
        tv_cancel.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                popupWindow!!.dismiss()
            }
        })
        initViewLogistics(rly_erv_empty, rv_content)
        adapterLogistics.clear()
        adapterLogistics.addDataRange(data!!.supportProvider!!)
    }

    /**
     * The item listener is set again each time the popup opens. Picking a provider closes the
     * popup, stores it, copies its shipping_id (which must be non-null) and recalculates the
     * order. Long-press does nothing.
     */
    private fun initViewLogistics(rly_erv_empty: RelativeLayout, rv_content: EmptyRecyclerView) {
        val linearLayoutManager = LinearLayoutManager(super.mContext)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        linearLayoutManager.isSmoothScrollbarEnabled = true
        rv_content.layoutManager = linearLayoutManager
        rv_content.adapter = adapterLogistics
        rv_content.setEmptyView(rly_erv_empty)
        rv_content.addItemDecoration(
            HorizontalDividerItemDecoration.Builder(super.mContext)
                .color(Color.TRANSPARENT)
                .space(2).build()
        )
        adapterLogistics.setOnItemClickListener(object : OnItemClickListener2 {
            override fun onItemClick(view: View, position: Int) {
                popupWindow!!.dismiss()
                current_logistics = adapterLogistics.dataRange[position]
                shippingLogistics = 1
                shipping_id = current_logistics!!.shipping_id!!
                getOrderMoney()
            }

            override fun onItemLongClick(view: View, position: Int) {

            }
        })
    }

    private fun setLogistics() {
        tvLogistics.text = current_logistics!!.name.toString()
        val shipping_cost = current_logistics!!.shipping_cost
        if (!TextUtils.isEmpty(shipping_cost)) {
            if (shipping_cost!!.toDouble() != 0.0) {
                tvPostageMoney.text = "¥" + StringUtil.doubleto2(shipping_cost)
                postageMoney = StringUtil.doubleto2(shipping_cost).toDouble()
            } else {
                tvPostageMoney.text = "包邮"
                postageMoney = 0.0
            }
        }
    }

    private fun setLogisticsNo(shipping: String) {
        tvLogistics.text = shipping
        tvPostageMoney.text = "¥0.00"
        postageMoney = 0.0
    }

    /**
     * Sends the current coupon JSON and shipping_id. When confirmProductOrder returns true no
     * request is made. A successful reply rebuilds the screen through initData; a failure only
     * closes the loading dialog and keeps the old figures. It is called from the address event,
     * provider choice, address result and coupon result.
     */
    internal fun getOrderMoney() {
        if (carModel.confirmProductOrder(coupon, shipping_id)) {
            return
        }
        showLoadingDialog()
        carModel.getResult(object : ApiInterface {
            override fun onSuccess(bean: ResponseBean) {
                dismissLoadingDialog()
                val data = GsonUtil.getInstance().fromJson(bean.data, ConfirmProductOrder::class.java)
                initData(data, false)
            }

            override fun onFailed(bean: ResponseBean) {
                dismissLoadingDialog()
            }
        })
    }

    private fun noMoreMoney() {
        // Shown when order creation fails with code "2001". "充值" opens the recharge screen and
        // closes this one; "更换" just closes the dialog so another method can be chosen.
        DefaultPopUtil.showPop(this, rvContentPay, "提示", "当前用户余额不足，请更换支付方式或充值！", "更换", "充值", 1,
            object : OnAlertDialogListener2 {
                override fun onConfirm() {
                    val intent = Intent(this@OrderConfirmActivity, RechargeActivity::class.java)
                    startActivity(intent)
                    finish()
                }

                override fun onCancel() {}
            })
    }

    private fun showInvoiceHint() {
        if (!TextUtils.isEmpty(betterReceiveHint)) {
            DefaultPopUtil.showPop(this, tv_confirm, "提示", betterReceiveHint!!, "取消", "放弃", 1,
                object : OnAlertDialogListener2 {
                    override fun onConfirm() {
                        submitOrderConfirm()
                    }

                    override fun onCancel() {}
                })
        }
    }

    /**
     * Must be non-empty before submitOrderConfirm allows submission. It is set from the first
     * invoice entry or from the invoice picker.
     */
    var inv_type: String = ""
    var invId = ""
    var category_type = "0"
    var inv_payee = ""
    var inv_content = ""    //发票内容
    var is_integral = "0"    //积分商城
    var eid = ""
    var goods_number = ""    //商品数量
    var betterReceive: String? = "0"
    var betterReceiveHint: String? = "" //提示文字

    /**
     * The payment method comes from the first row marked isSelect, and that row's name must be
     * non-null. An address and an invoice type are then required. The local totalMoney hides the
     * field; for goods 100.0 and postage 12.0 the dialog shows "¥" plus the two-decimal form of
     * 112.0. Confirming creates the order with the current payType.
     */
    private fun submitOrderConfirm() {
        //支付类型
        for (item in adapterPay.dataRange) {
            if (item.isSelect) {
                payType = item.payment_method
                payModel = item.name!!
                break
            }
        }
        if (current_address == null) {
            showToast("请选择收货地址")
            return
        }
        if (TextUtils.isEmpty(inv_type)) {
            showToast("请选择发票类型")
            return
        }
        val totalMoney = this.totalMoney + postageMoney
        DefaultPopUtil.showPopPayDialog(
            this,
            tv_confirm,
            tvMoney.text.toString(),
            "¥" + StringUtil.doubleto2(totalMoney),
            tvPostageMoney.text.toString(),
            tvPriceInvoice.text.toString(),
            payModel,
            object : OnAlertDialogListener {
                override fun onConfirm() {
                    submitOrder(payType)
                }
            }
        )
    }

    /**
     * Set when order creation succeeds, and read by both receivers, finishThis and onConfirm.
     */
    var order_id: String = ""

    /**
     * An empty note is sent as "". When createGoodsOrder returns true nothing is sent. On success
     * the cart refresh is posted before payment starts. On failure, code "2001" offers a recharge,
     * "2002" offers to enable a payment password with bean.data as the phone, and any other code
     * shows the server's message.
     */
    private fun submitOrder(payType: Int) {
        val model = OrderModel()
        val msg: String
        if (!TextUtils.isEmpty(etPayNote.text)) {
            msg = etPayNote.text.toString()
        } else {
            msg = ""
        }
        if (model.createGoodsOrder(shipping_id, payType.toString(), inv_type, coupon, msg)) {
            return
        }
        showLoadingDialog()
        model.getResult(object : ApiInterface {
            override fun onSuccess(bean: ResponseBean) {
                dismissLoadingDialog()
                EventBus.getDefault().post("refreshCart")
                when (payType) {
                    // Types 2 and 1 both parse a PayBean and hand its data to PayUtil, differing
                    // only in the boolean flag. The order id comes from the same PayBean.
                    2 -> {
                        val resBean = GsonUtil.getInstance().fromJson(bean.data, PayBean::class.java)
                        PayUtil.getInstance(mContext).pay(resBean.data, true)
                        order_id = resBean.order_id
                    }
                    1 -> {
                        val resBean =  GsonUtil.getInstance().fromJson(bean.data, PayBean::class.java)
                        PayUtil.getInstance(mContext).pay(resBean.data, false)
                        order_id = resBean.order_id
                    }
                    else -> {
                        // For any other type, bean.data itself is the order id. An empty id stops
                        // here without any prompt.
                        order_id = bean.data
                        if (TextUtils.isEmpty(order_id)) {
                            return
                        }
                        // This activity is both the host and the OnAlertInputDialogListener, so
                        // the popup's result arrives in onConfirm below. popupGravity is set
                        // before the popup is shown and initView is called after.
                        val payPwdPop = PayPwdPop(
                            this@OrderConfirmActivity,
                            this@OrderConfirmActivity as BasicActivity,
                            order_id,
                            this@OrderConfirmActivity
                        )
                        payPwdPop.popupGravity = Gravity.BOTTOM
                        payPwdPop.showPopupWindow()
                        payPwdPop.initView()
                    }
                }
            }

            override fun onFailed(bean: ResponseBean) {
                dismissLoadingDialog()
                when (bean.code) {
                    "2001" -> {
                        noMoreMoney()
                    }
                    "2002" -> {
                        setPayPwd(bean.data)
                    }
                    else -> {
                        showToast(bean.msg)
                    }
                }
            }
        })
    }

    /**
     * A null or empty phone is passed as "". Confirming opens the password setup screen and closes
     * this one; declining does nothing.
     */
    private fun setPayPwd(phone: String?) {
        DefaultPopUtil.showPop(this, tv_confirm, "提示", "未启用支付密码，是否启用？", "否", "是", 1,
            object : OnAlertDialogListener2 {
                override fun onConfirm() {
                    AccountPayPwActivity.startThis(this@OrderConfirmActivity, false, code_choose_address , if (TextUtils.isEmpty(phone)) "" else phone!!)
                    finish()
                }

                override fun onCancel() {}
            })
    }


    companion object {
        /**
         * Both launchers put the serialisable order under "data". The second also adds the
         * points-mall flag, eid and goods_number, which init reads only when the flag is true.
         */
        fun startThis(activity: BasicActivity, data: ConfirmProductOrder) {
            val intent = Intent(activity, OrderConfirmActivity::class.java)
            intent.putExtra("data", data)
            activity.startActivity(intent)
        }

        fun startThis(activity: BasicActivity, data: ConfirmProductOrder, isJifen: Boolean, eid: String, goods_number: String) {
            val intent = Intent(activity, OrderConfirmActivity::class.java)
            intent.putExtra("data", data)
            intent.putExtra("isJifen", isJifen)
            intent.putExtra("eid", eid)
            intent.putExtra("goods_number", goods_number)
            activity.startActivity(intent)
        }
    }

    /**
     * Shown by the postage label's popup until a snapshot's postage replaces it with shipping_des.
     */
    var mPostageHint = "默认京东物流，如有特殊选择请填备注！"

    override fun getLayoutId(): Int {
        return R.layout.activity_order_confirm
    }

    override fun needImmersion(): Boolean {
        return true
    }

    override fun statusBarLight(): Boolean {
        return false
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, including returns from the chooser screens.
        PublicMethod.updateVersion(this, false)
    }

    override fun onResume() {
        super.onResume()
        // Page start and end are recorded under the same key in onResume and onPause, so each
        // visible stretch is tracked by both analytics services.
        MobclickAgent.onPageStart(UMengCache.orderConfirmActivity)
        StatService.onPageStart(this, UMengCache.orderConfirmActivity)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPageEnd(UMengCache.orderConfirmActivity)
        StatService.onPageEnd(this, UMengCache.orderConfirmActivity)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK replies that carry an Intent are handled.
        if (resultCode == Activity.RESULT_OK && data != null) {
            when (requestCode) {
                code_choose_address -> {
                    // The address label here is built from province, city and district plus
                    // address, while initData uses region plus address.
                    current_address = data.getSerializableExtra("address") as AddressBean
                    tv_receipt_name.text = "${current_address!!.name}  ${current_address!!.mobile}"
                    tv_receipt_address.text = "${current_address!!.province}${current_address!!.city}${current_address!!.district}${current_address!!.address}"
                    tv_receipt_address.visibility = View.VISIBLE
                    getOrderMoney()
                }
                // A coupon chooser hands back the coupons picked for its kind; the amounts follow.
                code_choose_coupon -> {
                    // Both extras must be present: "type" uses !!, and casting a missing "coupons"
                    // to the non-null list throws. The new list replaces any earlier pick for that
                    // type. A missing "position" becomes -1.
                    couponMap[data.getStringExtra("type")!!] = data.getSerializableExtra("coupons") as List<Coupon>
                    adapterInvoice.clickPosition = data.getIntExtra("position", -1)
                    adapterInvoice.notifyDataSetChanged()
                    resetCouponIds()
                    getOrderMoney()
                }
                code_choose_pay -> {
                    // Passes RESULT_OK on to this screen's caller and closes.
                    setResult(Activity.RESULT_OK)
                    finish()
                }
            }
        }
    }

    override fun onDestroy() {
        // EventBus is unregistered before super.onDestroy and the receivers after. Each receiver
        // field is non-null only once it has been registered, so the null checks match
        // registration.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.onDestroy()
        if (payBroadcastReceiver != null) {
            unregisterReceiver(payBroadcastReceiver)
        }
        if (payBroadcastReceiverError != null) {
            unregisterReceiver(payBroadcastReceiverError)
        }
    }

    private fun finishThis() {
        // payMoney is passed as its Double text, so 58.5 becomes "58.5", together with the method
        // label and order_id.
        OrderModel().pushMsg(order_id)
        PaySuccessActivity.startActivity(this, payMoney.toString(), payModel, order_id)
        finish()
    }

    override fun onConfirm(content: String) {
        // Receives PayPwdPop's result. "pwdStr" counts as a paid order and leads to the success
        // screen; any other content opens the unpaid-order details, returns RESULT_OK and closes.
        // The invoice picker uses its own listener, so its input never arrives here.
        if (TextUtils.equals(content, "pwdStr")) {
            showToast(getString(R.string.app_text_pay_successful))
            finishThis()
        } else {
            OrderDetailNoPayActivity.startThis(this as BasicActivity, order_id)
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

}
