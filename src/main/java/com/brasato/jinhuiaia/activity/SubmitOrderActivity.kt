/*
 * Shows an order-confirmation screen built from the SubmitOrder passed in the intent, lets the
 * user pick address, invoice, logistics, coupon and payment method, then creates the order and
 * hands payment to PayUtil. init reads the extras, wires the goods and coupon lists, renders the
 * order with initData(data, true) and registers two non-exported receivers for payment success and
 * failure. When coupons come back, the first is selected and submit2 refetches the order, after
 * which only the amounts are re-rendered. shippingLogistics, current_address, current_logistics
 * and inv_type are shared state that onClickSubmit checks before the pay confirmation leads to
 * submit. submit stores order_id so the failure receiver can open that unpaid order.
 */
package com.brasato.jinhuiaia.activity

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.RadioButton
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.baidu.mobstat.StatService
import com.brasato.jinhuiaia.R
import com.brasato.jinhuiaia.adapter.CouponChooseAdapter
import com.brasato.jinhuiaia.adapter.GoodsSubmitOrderAdapter
import com.brasato.jinhuiaia.adapter.LogisticsAdapter
import com.brasato.jinhuiaia.base.BaseActivity
import com.brasato.jinhuiaia.base.BasicActivity
import com.brasato.jinhuiaia.cache.AppCache
import com.brasato.jinhuiaia.entity.AddressBean
import com.brasato.jinhuiaia.entity.Coupon
import com.brasato.jinhuiaia.entity.Goods
import com.brasato.jinhuiaia.entity.Logistics
import com.brasato.jinhuiaia.entity.SubmitOrder
import com.brasato.jinhuiaia.httpService.ApiInterface
import com.brasato.jinhuiaia.httpService.ResponseBean
import com.brasato.jinhuiaia.httpService.UMengCache
import com.brasato.jinhuiaia.interfaces.OnItemClickListener2
import com.brasato.jinhuiaia.model.CouponModel
import com.brasato.jinhuiaia.model.GoodsModel
import com.brasato.jinhuiaia.model.OrderModel
import com.brasato.jinhuiaia.model.ShoppingCarModel
import com.brasato.jinhuiaia.utils.BannerUtil
import com.brasato.jinhuiaia.utils.GsonUtil
import com.brasato.jinhuiaia.utils.SystemUtil
import com.brasato.jinhuiaia.utils.alertDialog.DefaultPopUtil
import com.brasato.jinhuiaia.utils.alertDialog.OnAlertDialogListener
import com.brasato.jinhuiaia.utils.pay.PayUtil
import com.brasato.jinhuiaia.view.Recycler.EmptyRecyclerView
import com.brasato.jinhuiaia.view.Recycler.FullyLinearLayoutManager
import com.brasato.jinhuiaia.view.Recycler.divider.HorizontalDividerItemDecoration
import com.brasato.jinhuiaia.view.Recycler.divider.VerticalDividerItemDecoration
import com.umeng.analytics.MobclickAgent

import java.io.Serializable

import org.json.JSONObject

class SubmitOrderActivity : BaseActivity() {
    companion object {
        /**
         * Plain entry point: only the order is passed, so is_integral stays "0" and eid and
         * goods_number stay empty when submit2 later sends them.
         */
        fun startThis(activity: BasicActivity, data: SubmitOrder) {
            val intent = Intent(activity, SubmitOrderActivity::class.java)
            intent.putExtra("data", data as Serializable)
            activity.startActivity(intent)
        }

        /**
         * Entry point that also passes isJifen, eid and goods_number; init reads eid and
         * goods_number with !!, so when isJifen is true both extras must be present or init
         * throws.
         */
        fun startThis(activity: BasicActivity, data: SubmitOrder, isJifen: Boolean, eid: String, goods_number: String) {
            val intent = Intent(activity, SubmitOrderActivity::class.java)
            intent.putExtra("data", data as Serializable)
            intent.putExtra("isJifen", isJifen)
            intent.putExtra("eid", eid)
            intent.putExtra("goods_number", goods_number)
            activity.startActivity(intent)
        }
    }

    /**
     * Kept in fields only so onDestroy can unregister exactly the receivers that were registered;
     * null means registration never happened.
     */
    private var payBroadcastReceiver: PayBroadcastReceiver? = null
    private var payBroadcastReceiverError: PayBroadcastReceiverError? = null

    var data: SubmitOrder? = null
    var current_address: AddressBean? = null
    var current_logistics: Logistics? = null
    /**
     * Request codes that onActivityResult uses to tell the address picker, invoice picker and
     * payment-result screen apart.
     */
    val code_choose_address = 101
    val code_choose_fp = 102
    val code_choose_pay = 103
    /**
     * Delivery state read by onClickSubmit: 0 means nothing chosen yet, 1 means current_logistics
     * holds a chosen option, 2 means the area has no delivery. Picking a new address resets it to
     * 0.
     */
    var shippingLogistics = 0
    /**
     * One goods adapter shared by the page list in initView and the popup list in showOrderPop.
     */
    val adapter = GoodsSubmitOrderAdapter()
    /**
     * Invoice choice returned by InvoiceChooseActivity; inv_type stays empty until that screen
     * returns, and onClickSubmit refuses to continue while it is empty.
     */
    var inv_type = ""
    var inv_payee = ""
    var inv_content = ""
    val model = GoodsModel()
    val adapterLogistics = LogisticsAdapter()
    /**
     * Sent as text to shoppingCarSubmit; init switches it from "0" to "1" when isJifen is true.
     */
    var is_integral = "0"
    var eid = ""
    var goods_number = ""
    val couponChooseAdapter = CouponChooseAdapter()
    /**
     * lateinit, so initView must assign it before the coupon request in getCoupon can answer and
     * write the coupon count.
     */
    lateinit var tvCoupon: TextView
    /**
     * Filled from the create-order response in submit and read by PayBroadcastReceiverError; it
     * stays empty until an order has been created.
     */
    var order_id = ""
    var popupWindow: PopupWindow? = null

    override fun immersionStatusBarView(): View {
        return findViewById(R.id.view_statusBar)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_submit_order
    }

    override fun statusBarLight(): Boolean {
        return false
    }

    override fun needImmersion(): Boolean {
        return true
    }

    override fun onResume() {
        super.onResume()
        // Page start and end are reported to both analytics SDKs under the same page name, so
        // onResume and onPause must stay paired.
        MobclickAgent.onPageStart(UMengCache.submitOrderActivity) //统计页面
        // 数据统计SDK：页面起始埋点(参数page_name为当前页的页面名称).
        StatService.onPageStart(this, UMengCache.submitOrderActivity)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPageEnd(UMengCache.submitOrderActivity)

        // 数据统计SDK：页面终止埋点(参数page_name为当前页的页面名称).
        StatService.onPageEnd(this, UMengCache.submitOrderActivity)
    }

    override fun init() {
        super.init()
        val tvTitle = findViewById<TextView>(R.id.tv_title)
        tvTitle.text = getString(R.string.app_title_submit_order)

        // Extras are read before initView and initData because initData starts the coupon request,
        // whose callback calls submit2 with is_integral, eid and goods_number.
        if(intent.getBooleanExtra("isJifen",false)) {
            is_integral = "1"
            eid = intent.getStringExtra("eid")!!
            goods_number = intent.getStringExtra("goods_number")!!
        }

        // initView must run first so that tvCoupon exists, and initCoupon must bind the coupon
        // adapter before getCoupon fills it.
        initView()
        initCoupon()
        // Cast without a null check: starting this activity without the "data" extra throws here.
        data = intent.getSerializableExtra("data") as SubmitOrder
        initData(data,true)

        // Both receivers are registered after the order is rendered and stay active until
        // onDestroy.
        registerBoradcastReceiver() //注册微信支付回调广播
        registerBoradcastReceiverError()
    }

    //注册广播接收器
    private fun registerBoradcastReceiver() {
        val receiver = PayBroadcastReceiver()
        payBroadcastReceiver = receiver
        val intentFilter = IntentFilter()
        intentFilter.addAction(AppCache.wx_appok)
        // RECEIVER_NOT_EXPORTED keeps broadcasts from other apps out; only broadcasts carrying
        // AppCache.wx_appok from inside the app reach the receiver.
        ContextCompat.registerReceiver(this, receiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED)
    }

    //注册广播接收器
    private fun registerBoradcastReceiverError() {
        val receiver = PayBroadcastReceiverError()
        payBroadcastReceiverError = receiver
        val intentFilter = IntentFilter()
        intentFilter.addAction(AppCache.wx_app_error)
        ContextCompat.registerReceiver(this, receiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED)
    }

    //广播接收者接收活动广播
    inner class PayBroadcastReceiver : BroadcastReceiver() {
        /**
         * On success, finishThis opens the success screen under code_choose_pay; this activity
         * closes once onActivityResult gets RESULT_OK back for that code.
         */
        override fun onReceive(context: Context, intent: Intent) {
            showToast(getString(R.string.app_text_pay_successful))
            finishThis()
        }
    }

    //广播接收者接收活动广播
    inner class PayBroadcastReceiverError : BroadcastReceiver() {
        /**
         * On payment error, opens the unpaid order using order_id, reports RESULT_OK to the caller
         * and closes this screen.
         */
        override fun onReceive(context: Context, intent: Intent) {
            if (data != null) {
                OrderDetailNoPayActivity.startThis(this@SubmitOrderActivity, order_id)
            }
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Safe calls skip receivers that were never registered, so unregisterReceiver is not
        // called with an unknown receiver.
        payBroadcastReceiver?.let { unregisterReceiver(it) }
        payBroadcastReceiverError?.let { unregisterReceiver(it) }
    }

    private fun finishThis() {
        SuccessfulActivity.startThis(this@SubmitOrderActivity, getString(R.string.app_text_pay_successful), code_choose_pay)
    }

    /**
     * With isOne true, does a full render: address, delivery, goods list reset and coupon loading.
     * With isOne false, as called from submit2 after a coupon change, it only rewrites the money
     * labels, so the user's address and logistics choices are kept.
     */
    private fun initData(data: SubmitOrder?, isOne: Boolean) {
        if (data != null) {
            if(isOne) {
                adapter.clear()
                // 地址
                if (data.address!=null) {
                    current_address = data.address
                    val tvName = findViewById<TextView>(R.id.tv_address_name)
                    tvName.text = "${current_address!!.consignee}  ${current_address!!.mobile}"
                    val tvTag = findViewById<TextView>(R.id.tv_address_tag)
                    tvTag.text = "${current_address!!.province}${current_address!!.city}${current_address!!.district}${current_address!!.address}"
                }
                else {
                    val tvName = findViewById<TextView>(R.id.tv_address_name)
                    tvName.text = "请选择收货地址"
                    val tvTag = findViewById<TextView>(R.id.tv_address_tag)
                    tvTag.text = ""
                }

                // 物流
                val shippings = data.shipping
                if (shippings!=null) {
                    // The shipping value is checked as text first. Empty text, or text containing
                    // 该地区不支持配送, is shown as is and puts the page in state 2. Otherwise the value
                    // is treated as a logistics object.
                    val str = data.shipping.toString()
                    if (str.isNullOrEmpty()||str.contains("该地区不支持配送")) {
                        val tvWl = findViewById<TextView>(R.id.tv_wl)
                        tvWl.text = str
                        shippingLogistics = 2
                        setLogisticsNo(str)
                    } else {
                        shippingLogistics = 1
                        // Round-tripping through Gson's toJson and fromJson turns the loosely
                        // typed shipping value into a Logistics instance.
                        current_logistics = GsonUtil.getInstance().fromJson<Logistics>(GsonUtil.getInstance().toJson(data.shipping), Logistics::class.java)
                        // Postage comes from the order level, not from the shipping object, and is
                        // copied over because setLogistics reads it from current_logistics.
                        current_logistics!!.postage = data.postage
                        setLogistics()
                    }
                }
                // 优惠券
                getCoupon(data.cart)
            }

            val tvGoods = findViewById<TextView>(R.id.tv_money_goods)
            // total fills the goods amount; payable fills both the order total and the bottom pay
            // amount.
            tvGoods.text = "¥${data.total}"
            val tvAll = findViewById<TextView>(R.id.tv_money_all)
            tvAll.text = "¥${data.payable}"

            val tvMoney = findViewById<TextView>(R.id.tv_money)
            tvMoney.text = "¥${data.payable}"
            // An empty or null coupons value shows "-¥0.00"; otherwise the amount is shown with a
            // minus sign, for example "5" becomes "-¥5".
            if (!data.coupons.isNullOrEmpty()) {
                val tvCouponMoney = findViewById<TextView>(R.id.tv_money_coupon)
                tvCouponMoney.text = "-¥${data.coupons}"
            } else {
                val tvCouponMoney = findViewById<TextView>(R.id.tv_money_coupon)
                tvCouponMoney.text = "-¥0.00"
            }
        }
    }

    /**
     * Sends the cart as JSON to ask which coupons apply. If getCouponUse returns true, it returns
     * without a loading dialog or callback.
     */
    private fun getCoupon(cart: List<SubmitOrder.Cart>?) {
        val pmodel = CouponModel()
        val result = GsonUtil.getInstance().toJson(cart)
        if (pmodel.getCouponUse(result)) {
            return
        }
        showLoadingDialog()
        pmodel.getResult(object : ApiInterface {
            override fun onSuccess(bean: ResponseBean) {
                dismissLoadingDialog()

                // Replaces the whole coupon list and updates the count label, for example "优惠券(3)"
                // for three coupons.
                val dataList = GsonUtil.getObjectList<Coupon>(bean.data, Coupon::class.java)
                couponChooseAdapter.clear()
                couponChooseAdapter.addDataRange(dataList)
                tvCoupon.text = "优惠券(${dataList.size})"
                // Flips the visibility of the empty-coupon placeholder once after every successful
                // load.
                onClickShowCoupon(tvCoupon)

                // When any coupon comes back, the first one is preselected and submit2
                // recalculates the order with its id. An empty list leaves nothing chosen and the
                // totals unchanged.
                if (couponChooseAdapter.dataRange.isNotEmpty()) {
                    (couponChooseAdapter.dataRange[0] as Coupon).isChoose = true
                    submit2((couponChooseAdapter.dataRange[0] as Coupon).promotion_info_id)
                    couponChooseAdapter.notifyDataSetChanged()
                }
            }

            override fun onFailed(bean: ResponseBean) {
                dismissLoadingDialog()
            }
        })
    }

    private fun setLogistics() {
        val tvWl = findViewById<TextView>(R.id.tv_wl)
        tvWl.text = "物流：${current_logistics!!.shipping_name}"
        var b = current_logistics!!.postage
        if (!b.isNullOrEmpty()) {
            if (b.toDouble()==0.0) {
                val tvYf = findViewById<TextView>(R.id.tv_money_yf)
                tvYf.text = "包邮"
            } else {
                val tvYf = findViewById<TextView>(R.id.tv_money_yf)
                tvYf.text = "¥$b"
            }
        }
    }

    /**
     * Used for every state where no logistics is chosen: it shows the given message and clears the
     * postage label.
     */
    private fun setLogisticsNo(shipping: String?) {
        val tvWl = findViewById<TextView>(R.id.tv_wl)
        tvWl.text = shipping
        val tvYf = findViewById<TextView>(R.id.tv_money_yf)
        tvYf.text = ""
    }

    /**
     * Toggles the goods list, swapping the arrow icon and label text together so they match the
     * list's visibility.
     */
    fun onClickShowGoods(view: View) {
        val rvContent = findViewById<EmptyRecyclerView>(R.id.rv_content)
        if (rvContent.visibility==View.VISIBLE) {
            rvContent.visibility = View.GONE
            val ivGoodsTag = findViewById<ImageView>(R.id.iv_goods_tag)
            ivGoodsTag.setImageResource(R.mipmap.ic_my_bom)
            val tvGoodsTag = findViewById<TextView>(R.id.tv_goods_tag)
            tvGoodsTag.text = getString(R.string.app_text_submit_order_goods_tag_bom)

        } else {
            rvContent.visibility = View.VISIBLE
            val ivGoodsTag = findViewById<ImageView>(R.id.iv_goods_tag)
            ivGoodsTag.setImageResource(R.mipmap.ic_my_right)
            val tvGoodsTag = findViewById<TextView>(R.id.tv_goods_tag)
            tvGoodsTag.text = getString(R.string.app_text_submit_order_goods_tag_top)
        }
    }

    /**
     * Toggles the empty-coupon placeholder with the same icon and label pairing as
     * onClickShowGoods.
     */
    fun onClickShowCoupon(view: View) {
        val rlyErvEmptyCoupon = findViewById<RelativeLayout>(R.id.rly_erv_empty_coupon)
        if (rlyErvEmptyCoupon.visibility==View.VISIBLE) {
            rlyErvEmptyCoupon.visibility = View.GONE
            val ivCouponTag = findViewById<ImageView>(R.id.iv_coupon_tag)
            ivCouponTag.setImageResource(R.mipmap.ic_my_bom)
            val tvCouponTag = findViewById<TextView>(R.id.tv_coupon_tag)
            tvCouponTag.text = getString(R.string.app_text_submit_order_goods_tag_bom)

        } else {
            rlyErvEmptyCoupon.visibility = View.VISIBLE
            val ivCouponTag = findViewById<ImageView>(R.id.iv_coupon_tag)
            ivCouponTag.setImageResource(R.mipmap.ic_my_right)
            val tvCouponTag = findViewById<TextView>(R.id.tv_coupon_tag)
            tvCouponTag.text = getString(R.string.app_text_submit_order_goods_tag_top)
        }
    }

    fun onClickChooseAddress(view: View) {
        // The chosen address returns through onActivityResult under code_choose_address.
        AddressActivity.startThis(this, true, code_choose_address)
    }

    fun onClickChooseFp(view: View) {
        launchActivityForLoginAndResult(InvoiceChooseActivity::class.java, code_choose_fp)
    }

    /**
     * Logistics options depend on the address city, so nothing happens until an address is set.
     */
    fun onClickChooseLogistics(view: View) {
        if (current_address != null) {
            getLogisticsData(current_address!!.city_id)
        }
    }

    fun onClickLookOrder(view: View) {
        // Throws if data is null; data is set in init before any click can reach this.
        if (data!!.cart.isNotEmpty()) {
            showOrderPop(data!!.cart)
        }
    }

    var popupWindowOrder: PopupWindow? = null
    /**
     * Builds a bottom popup with the logistics popup layout but fills it with the goods adapter.
     * The window is dimmed to 0.7 while it is open and restored to 1 on dismiss, whether that
     * comes from cancel, an outside touch or back.
     */
    private fun showOrderPop(data: List<SubmitOrder.Cart>) {
        val pWOV = LayoutInflater.from(mContext).inflate(R.layout.layout_pop_logistics, null)
        SystemUtil.backgroundAlpha(this@SubmitOrderActivity, 0.7f)
        popupWindowOrder = PopupWindow(pWOV, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
        popupWindowOrder!!.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        popupWindowOrder!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Focusable together with outside-touchable and a transparent background lets a tap
        // outside or the back key dismiss the popup.
        popupWindowOrder!!.isFocusable = true
        popupWindowOrder!!.isOutsideTouchable = true
        popupWindowOrder!!.animationStyle = R.style.animation
        popupWindowOrder!!.showAtLocation(findViewById<TextView>(R.id.tv_title), Gravity.BOTTOM, 0, 0)
        popupWindowOrder!!.setOnDismissListener {
            SystemUtil.backgroundAlpha(this@SubmitOrderActivity, 1f)
        }

        val rlyErvEmpty = pWOV.findViewById<RelativeLayout>(R.id.rly_erv_empty)
        val rvContent = pWOV.findViewById<EmptyRecyclerView>(R.id.rv_content)

        val tvCancel = pWOV.findViewById<TextView>(R.id.tv_cancel)
        tvCancel.setOnClickListener { popupWindowOrder!!.dismiss() }

        initViewOrder(rlyErvEmpty, rvContent)
        adapter.clear()
    }

    /**
     * Binds the popup list to the shared goods adapter, so it shows the same items as the page
     * list.
     */
    private fun initViewOrder(rly_erv_empty: RelativeLayout, rv_content: EmptyRecyclerView) {
        val flm = FullyLinearLayoutManager(mContext)
        flm.orientation = LinearLayoutManager.VERTICAL
        flm.isSmoothScrollbarEnabled = true
        rv_content.layoutManager = flm
        rv_content.adapter = adapter
        rv_content.setEmptyView(rly_erv_empty)

        rv_content.addItemDecoration(HorizontalDividerItemDecoration.Builder(mContext).color(Color.TRANSPARENT).space(2).build())
    }

    /**
     * Loads delivery options for the city and shows them in a popup. On failure the page moves to
     * state 2 and shows the no-delivery text.
     */
    private fun getLogisticsData(city_id: String) {
        model.getLogisticsData(city_id)
        showLoadingDialog()
        model.getResult(object : ApiInterface {
            override fun onSuccess(bean: ResponseBean) {
                dismissLoadingDialog()
                val dataList = GsonUtil.getObjectList<Logistics>(bean.data, Logistics::class.java)
                showLogisticsPop(dataList)
            }

            override fun onFailed(bean: ResponseBean) {
                dismissLoadingDialog()
                shippingLogistics = 2
                setLogisticsNo("该地区不支持配送")
            }
        })
    }

    /**
     * Creates a fresh popup each time. popupWindow is overwritten, so the item listener and cancel
     * button always dismiss the latest one.
     */
    private fun showLogisticsPop(data: List<Logistics>) {
        val pWlV = LayoutInflater.from(mContext).inflate(R.layout.layout_pop_logistics, null)
        SystemUtil.backgroundAlpha(this@SubmitOrderActivity, 0.7f)
        popupWindow = PopupWindow(pWlV, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
        popupWindow!!.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        popupWindow!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        popupWindow!!.isFocusable = true
        popupWindow!!.isOutsideTouchable = true
        popupWindow!!.animationStyle = R.style.animation
        popupWindow!!.showAtLocation(findViewById<TextView>(R.id.tv_title), Gravity.BOTTOM, 0, 0)
        popupWindow!!.setOnDismissListener {
            SystemUtil.backgroundAlpha(this@SubmitOrderActivity, 1f)
        }

        val rlyErvEmpty = pWlV.findViewById<RelativeLayout>(R.id.rly_erv_empty)
        val rvContent = pWlV.findViewById<EmptyRecyclerView>(R.id.rv_content)

        val tvCancel = pWlV.findViewById<TextView>(R.id.tv_cancel)
        tvCancel.setOnClickListener { popupWindow!!.dismiss() }

        initViewLogistics(rlyErvEmpty, rvContent)
        // The adapter is cleared before the new options are added, so entries from earlier cities
        // do not remain.
        adapterLogistics.clear()
        adapterLogistics.addDataRange(data)
    }

    /**
     * A new divider and a new listener are attached each time the popup is built. The adapter is
     * shared, so setting the listener again replaces the earlier one.
     */
    private fun initViewLogistics(rly_erv_empty: RelativeLayout, rv_content: EmptyRecyclerView) {
        val flm = FullyLinearLayoutManager(mContext)
        flm.orientation = LinearLayoutManager.VERTICAL
        flm.isSmoothScrollbarEnabled = true
        rv_content.layoutManager = flm
        rv_content.adapter = adapterLogistics
        rv_content.setEmptyView(rly_erv_empty)

        rv_content.addItemDecoration(HorizontalDividerItemDecoration.Builder(mContext).color(Color.TRANSPARENT).space(2).build())
        adapterLogistics.setOnItemClickListener(object : OnItemClickListener2 {
            override fun onItemClick(view: View, position: Int) {
                // Choosing an item closes the popup, stores that option in current_logistics, sets
                // state 1 and shows its name and postage, which come from the chosen item.
                popupWindow!!.dismiss()

                current_logistics = adapterLogistics.dataRange[position] as Logistics
                shippingLogistics = 1
                setLogistics()
            }

            override fun onItemLongClick(view: View, position: Int) {

            }
        })
    }

    /**
     * Checks run in a fixed order: address, then invoice type, then delivery state. Only state 1
     * with a logistics option whose text lacks the no-delivery marker reaches the pay confirmation
     * dialog.
     */
    fun onClickSubmit(view: View) {
        if (current_address == null) {
            showToast("请选择收货地址")
            return
        }
        if (inv_type.isNullOrEmpty()) {
            showToast("请选择发票类型")
            return
        }
        when(shippingLogistics) {
            0-> {
                showToast("请选择物流配送")
            }
            1-> {
                if (current_logistics==null) {
                    showToast("请选择物流配送")
                } else {
                    // The logistics object's text is searched for the no-delivery marker, and if
                    // found that text is shown instead of going on.
                    val s = current_logistics.toString()
                    if (s.contains("该地区不支持配送")) {
                        showToast(s)
                    } else {
                        if (current_logistics == null) {
                            when(shippingLogistics) {
                                0-> {
                                    showToast("请选择物流配送")
                                }
                                2-> {
                                    showToast("该地区不支持配送")
                                }
                            }
                        } else {
                            val rbPayWayZfb = findViewById<RadioButton>(R.id.rb_pay_way_zfb)
                            // The dialog shows the amounts as they currently appear in the labels,
                            // so it reflects the last initData and setLogistics render. Its
                            // confirm button calls submit.
                            val payWay = if (rbPayWayZfb.isChecked) "支付宝" else "微信"
                            val tvMoneyAll = findViewById<TextView>(R.id.tv_money_all).text.toString()
                            val tvGoods = findViewById<TextView>(R.id.tv_money_goods).text.toString()
                            val tvMoneyYf = findViewById<TextView>(R.id.tv_money_yf).text.toString()
                            val tvCouponMoney = findViewById<TextView>(R.id.tv_money_coupon).text.toString()
                            DefaultPopUtil.showPopPayDialog(this,view,tvMoneyAll,tvGoods,tvMoneyYf,tvCouponMoney,payWay,object : OnAlertDialogListener{
                                override fun onConfirm() {
                                    submit()
                                }
                            })
                        }
                    }
                }
            }
            2-> {
                showToast("该地区不支持配送")
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            if (data != null) {
                if (requestCode == code_choose_address) {
                    current_address = data.getSerializableExtra("address") as AddressBean
                    val tvName = findViewById<TextView>(R.id.tv_address_name)
                    tvName.text = "${current_address!!.consignee}  ${current_address!!.mobile}"
                    val tvTag = findViewById<TextView>(R.id.tv_address_tag)
                    tvTag.text = "${current_address!!.province}${current_address!!.city}${current_address!!.district}${current_address!!.address}"

                    // A new address makes the earlier delivery choice invalid because options
                    // depend on the city, so the state goes back to 0 and the label asks for a new
                    // choice.
                    shippingLogistics = 0

                    shippingLogistics = 0
                    setLogisticsNo("请选择物流配送")
                } else if (requestCode == code_choose_fp) {
                    // Throws if the invoice screen returns without inv_type. For "0", inv_payee
                    // and inv_content must also be present.
                    inv_type = data.getStringExtra("inv_type")!!
                    val tvFp = findViewById<TextView>(R.id.tv_fp)
                    tvFp.visibility = View.VISIBLE
                    // "0" shows "不开发票" when the content equals that text and "普通发票" otherwise. "1"
                    // shows "增值发票" and clears payee and content. Any other value makes the label
                    // visible without changing its text.
                    when (inv_type) {
                        "0" -> {
                            inv_payee = data.getStringExtra("inv_payee")!!
                            inv_content = data.getStringExtra("inv_content")!!
                            if (inv_content=="不开发票") {
                                tvFp.text = "不开发票"
                            } else {
                                tvFp.text = "普通发票"
                            }
                        }
                        "1" -> {
                            tvFp.text = "增值发票"
                            inv_payee = ""
                            inv_content = ""
                        }
                    }
                } else if (requestCode == code_choose_pay) {
                    // The success screen opened by finishThis comes back under this code, so the
                    // order screen closes and reports RESULT_OK to its caller.
                    setResult(Activity.RESULT_OK)
                    finish()
                }
            }
        }
    }

    /**
     * Sets up the horizontal coupon list with the placeholder as its empty view, and adds a
     * second, vertical divider to the goods list.
     */
    private fun initCoupon() {
        val flm = FullyLinearLayoutManager(mContext)
        flm.orientation = LinearLayoutManager.HORIZONTAL
        flm.isSmoothScrollbarEnabled = true
        val rvCoupon = findViewById<EmptyRecyclerView>(R.id.rv_coupon)
        rvCoupon.layoutManager = flm
        rvCoupon.adapter = couponChooseAdapter
        rvCoupon.setEmptyView(findViewById<RelativeLayout>(R.id.rly_erv_empty_coupon))
        rvCoupon.addItemDecoration(HorizontalDividerItemDecoration.Builder(mContext).color(Color.TRANSPARENT).space(0).build())
        findViewById<EmptyRecyclerView>(R.id.rv_content).addItemDecoration(VerticalDividerItemDecoration.Builder(this).color(Color.TRANSPARENT).space(30).build())
        couponChooseAdapter.setOnItemClickListener(object : OnItemClickListener2 {
            override fun onItemClick(view: View, position: Int) {
                // Keeps at most one coupon chosen. The loop clears every flag and remembers the
                // last chosen index. Tapping the chosen coupon again deselects it and recalculates
                // with an empty id; tapping another selects it. For example, with coupon 1 chosen,
                // tapping 1 leaves none chosen and calls submit2(""), while tapping 2 chooses 2
                // and sends its id.
                var choose = -1
                for (i in couponChooseAdapter.dataRange.indices) {
                    val coupon = couponChooseAdapter.dataRange[i] as Coupon
                    if (coupon.isChoose) {
                        choose = i
                    }
                    coupon.isChoose = false
                }
                if (choose==position) {
                    (couponChooseAdapter.dataRange[position] as Coupon).isChoose = false
                    submit2("")
                } else {
                    (couponChooseAdapter.dataRange[position] as Coupon).isChoose = true
                    submit2((couponChooseAdapter.dataRange[position] as Coupon).promotion_info_id)
                }
                couponChooseAdapter.notifyDataSetChanged()
            }

            override fun onItemLongClick(view: View, position: Int) {}
        })
    }

    /**
     * Recalculates the order for the given coupon id, empty meaning none. If shoppingCarSubmit
     * returns true it returns without a request, and on success it re-renders only the amounts.
     */
    private fun submit2(uc_id: String) {
        val model = ShoppingCarModel()
        if (model.shoppingCarSubmit(is_integral, eid, goods_number, uc_id, "0")) { return }
        showLoadingDialog()
        model.getResult(object : ApiInterface {
            override fun onSuccess(bean: ResponseBean) {
                dismissLoadingDialog()
                var d = bean.data
                // Removes an empty-string address, together with its trailing comma, because Gson
                // cannot read a string into the AddressBean field. For example,
                // {"address":"","total":"10"} becomes {"total":"10"}.
                if (d.contains("\"address\":\"\",")) {
                    d = d.replace("\"address\":\"\",","")
                }
                val dataList = GsonUtil.getInstance().fromJson(d, SubmitOrder::class.java)
                initData(dataList,false)
            }
            override fun onFailed(bean: ResponseBean) { dismissLoadingDialog() }
        })
    }

    /**
     * Must run before initData: it assigns tvCoupon and binds the goods adapter that initData
     * clears. Tapping a goods item opens its detail page by goods_id.
     */
    private fun initView() {
        tvCoupon = findViewById(R.id.tv_coupon)
        val flm = FullyLinearLayoutManager(mContext)
        flm.orientation = LinearLayoutManager.VERTICAL
        flm.isSmoothScrollbarEnabled = true
        val rvContent = findViewById<EmptyRecyclerView>(R.id.rv_content)
        rvContent.layoutManager = flm
        rvContent.adapter = adapter
        rvContent.addItemDecoration(HorizontalDividerItemDecoration.Builder(mContext).color(Color.TRANSPARENT).space(2).build())
        adapter.setOnItemClickListener(object : OnItemClickListener2 {
            override fun onItemClick(view: View, position: Int) {
                BannerUtil.getGoodsDetail(this@SubmitOrderActivity, (adapter.dataRange[position] as Goods).goods_id)
            }

            override fun onItemLongClick(view: View, position: Int) {}
        })
    }

    /**
     * Creates the order with the logistics shipping_id, payWay "1" when rb_pay_way_zfb is checked
     * and "2" otherwise, the invoice type and the chosen coupon id. current_address, data and
     * current_logistics must be non-null, which onClickSubmit checks before confirming.
     */
    private fun submit() {
        val model = OrderModel()
        val address_id = current_address!!.address_id
        val cart = GsonUtil.getInstance().toJson(data!!.cart)
        val rbPayWayZfb = findViewById<RadioButton>(R.id.rb_pay_way_zfb)
        val payWay = if (rbPayWayZfb.isChecked) "1" else "2"
        var uc_id = ""
        // Only one coupon can be chosen because of the click handler in initCoupon, so at most one
        // id is found here; with none chosen, uc_id stays empty.
        for (icoupon in couponChooseAdapter.dataRange) {
            val coupon = icoupon as Coupon
            if (coupon.isChoose) {
                uc_id = coupon.promotion_info_id
            }
        }
        if (model.createGoodsOrder(current_logistics!!.shipping_id, payWay, inv_type, uc_id, "")) { return }
        showLoadingDialog()
        model.getResult(object : ApiInterface {
            override fun onSuccess(bean: ResponseBean) {
                dismissLoadingDialog()
                // The response holds order_id, kept for the failure receiver, and a payment
                // string. Both default to empty text when missing.
                val jsonObject = JSONObject(bean.data)
                order_id = jsonObject.optString("order_id", "")
                val orderInfo = jsonObject.optString("response", "")
                val rbPayWayZfb1 = findViewById<RadioButton>(R.id.rb_pay_way_wx)
                // The flag passed to PayUtil.pay follows whether rb_pay_way_wx is checked. The
                // result returns through the broadcasts handled by the two receivers.
                if (rbPayWayZfb1.isChecked) {
                    PayUtil.getInstance(mContext).pay(orderInfo, true)
                } else {
                    PayUtil.getInstance(mContext).pay(orderInfo, false)
                }
            }
            override fun onFailed(bean: ResponseBean) { dismissLoadingDialog() }
        })
    }
}
