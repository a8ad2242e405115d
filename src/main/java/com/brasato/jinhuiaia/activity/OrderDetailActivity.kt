/*
 * Shows one order, or one refund application, and lets the user pay for the order, open or re-buy
 * its goods, and download a PDF report for each item. init reads the extras, attaches the list
 * adapter, sends one request through OrderModel and registers two pay broadcast receivers. The
 * getResult callback branches on isRefund: it parses either OldOrderDetail or OrderRefundDetail
 * into the same views. The detail branch fills payMoney, userMoney, orderNum, cou_des,
 * invoiceTitle and invoiceUrl, which the click handlers read later, so until the response arrives
 * those handlers see the defaults. A success broadcast or a confirmed balance payment opens
 * PaySuccessActivity and finishes this screen.
 */
package com.brasato.jinhuiaia.activity

import android.app.Activity
import android.app.ProgressDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.baidu.mobstat.StatService
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.ToastUtils
import com.brasato.jinhuiaia.R
import com.brasato.jinhuiaia.adapter.GoodsOrderDetailAdapter
import com.brasato.jinhuiaia.base.BaseActivity
import com.brasato.jinhuiaia.base.BasicActivity
import com.brasato.jinhuiaia.cache.AppCache
import com.brasato.jinhuiaia.entity.OldGoods
import com.brasato.jinhuiaia.entity.OldOrderDetail
import com.brasato.jinhuiaia.entity.OldOrderInfo
import com.brasato.jinhuiaia.entity.OrderRefundDetail
import com.brasato.jinhuiaia.httpService.ApiInterface
import com.brasato.jinhuiaia.httpService.ResponseBean
import com.brasato.jinhuiaia.httpService.UMengCache
import com.brasato.jinhuiaia.interfaces.OnItemClickForRefundListener
import com.brasato.jinhuiaia.model.OrderModel
import com.brasato.jinhuiaia.utils.BannerUtil
import com.brasato.jinhuiaia.utils.DoubleUtil
import com.brasato.jinhuiaia.utils.DownloadUtil
import com.brasato.jinhuiaia.utils.GsonUtil
import com.brasato.jinhuiaia.utils.TimeUtil
import com.brasato.jinhuiaia.utils.alertDialog.DefaultPopUtil
import com.brasato.jinhuiaia.utils.alertDialog.OnAlertDialogListener2
import com.brasato.jinhuiaia.utils.alertDialog.OnAlertInputDialogListener
import com.brasato.jinhuiaia.utils.pay.PayUtil
import com.brasato.jinhuiaia.view.Recycler.EmptyRecyclerView
import com.brasato.jinhuiaia.view.Recycler.FullyLinearLayoutManager
import com.brasato.jinhuiaia.view.Recycler.divider.HorizontalDividerItemDecoration
import com.umeng.analytics.MobclickAgent
import kotlinx.android.synthetic.main.activity_order_detail.*

import java.io.File

/**
 * @Desc 订单详情
 */
class OrderDetailActivity : BaseActivity() {

    /**
     * One OrderModel serves the detail, refund, pay and pushMsg calls; at each call site a request
     * is set up first and the callback is then attached through getResult.
     */
    val model = OrderModel()
    /**
     * order_id and token are filled from the intent extras in init and sent with every request.
     */
    var order_id = ""
    var token = ""
    /**
     * Parsed from order_amount in the detail branch and never set in refund mode; it is compared
     * against userMoney and passed on as a string, for example 12.5 becomes "12.5".
     */
    private var payMoney = 0.0//支付金额
    /**
     * Filled from order_sn and passed to InvoiceDetailActivity.
     */
    var orderNum = ""//订单编号
    val adapter = GoodsOrderDetailAdapter()
    /**
     * Holds goods_list followed by exchange, so adapter positions count the regular goods first.
     */
    var goods = mutableListOf<OldGoods>()
    /**
     * Selects the endpoint, the title and the branch used to parse the response; it defaults to
     * false when the extra is absent.
     */
    var isRefund = false
    /**
     * Kept as a field even though the success callback works through a local of the same name.
     */
    var orderInfo : OldOrderInfo? = null
    /**
     * Title and URL for WebActivity; they keep the default title and an empty URL when the
     * response has no title or url.
     */
    var invoiceTitle = "活动详情"
    var invoiceUrl = ""
    /**
     * The coupon description; when it is non-empty it shows ivMore and enables
     * onClickInvoiceActivity.
     */
    var cou_des="";
    /**
     * Held in fields so that onDestroy can unregister the same instances.
     */
    private var payBroadcastReceiver: PayBroadcastReceiver? = null
    private var payBroadcastReceiverError: PayBroadcastReceiverError? = null
    /**
     * The label shown on PaySuccessActivity; each pay handler sets it before it sends the request.
     */
    var payModel = "微信支付"//支付模式
    /**
     * Filled from data.user_money and read only by the balance check in onClickPayWallet.
     */
    private var userMoney : Double = 0.0

    companion object{
        /**
         * Starts the screen in order-detail mode; isRefund is not sent, so init reads it as false.
         */
        fun startThis(activity: BasicActivity, order_id:String, token: String,code: Int){
            val intent = Intent(activity, OrderDetailActivity::class.java)
            intent.putExtra("order_id",order_id)
            intent.putExtra("token",token)
            activity.startActivityForResult(intent, code)
        }

        /**
         * Same as the first overload, but it also sends isRefund, which switches the screen to the
         * refund-detail layout and endpoint.
         */
        fun startThis(activity: BasicActivity, order_id:String, token: String,isRefund: Boolean,code: Int){
            val intent = Intent(activity, OrderDetailActivity::class.java)
            intent.putExtra("order_id",order_id)
            intent.putExtra("token",token)
            intent.putExtra("isRefund",isRefund)
            activity.startActivityForResult(intent, code)
        }
    }

    override fun needImmersion(): Boolean = true

    override fun statusBarLight(): Boolean = false

    /**
     * The base class uses this view when it applies the immersive status bar.
     */
    override fun immersionStatusBarView(): View = findViewById(R.id.view_statusBar)

    override fun getLayoutId() = R.layout.activity_order_detail

    /**
     * The extras must be read before getData, which uses order_id, token and isRefund, and
     * initView must run first so the adapter is attached before any data is added.
     */
    override fun init() {
        super.init()
        order_id = intent.getStringExtra("order_id")
        token = intent.getStringExtra("token")
        isRefund = intent.getBooleanExtra("isRefund",false)
        initView()
        getData()
        registerBoradcastReceiver()
        registerBoradcastReceiverError()
    }

    /**
     * Listens for the AppCache.wx_appok action, which the pay flow broadcasts.
     */
    private fun registerBoradcastReceiver() {
        payBroadcastReceiver = PayBroadcastReceiver()
        val intentFilter = IntentFilter()
        intentFilter.addAction(AppCache.wx_appok)
        this.registerReceiver(payBroadcastReceiver, intentFilter)
    }

    private fun registerBoradcastReceiverError(){
        payBroadcastReceiverError = PayBroadcastReceiverError()
        val intentFilter = IntentFilter()
        intentFilter.addAction(AppCache.wx_app_error)
        this.registerReceiver(payBroadcastReceiverError,intentFilter)
    }

    inner  class PayBroadcastReceiver: BroadcastReceiver(){
        /**
         * Reports the paid order through pushMsg, opens PaySuccessActivity with the current
         * payMoney and payModel, then closes this screen.
         */
        override fun onReceive(context: Context, intent: Intent) {
            model.pushMsg(order_id)
            PaySuccessActivity.startActivity(this@OrderDetailActivity,payMoney.toString(),payModel,order_id)
            finish()
        }
    }

    inner  class PayBroadcastReceiverError: BroadcastReceiver(){
        override fun onReceive(context: Context, intent: Intent) {

        }
    }

    /**
     * The null checks cover the case where init never reached the register calls.
     */
    override fun onDestroy() {
        super.onDestroy()
        if(payBroadcastReceiver!=null){
            this.unregisterReceiver(payBroadcastReceiver)
        }
        if(payBroadcastReceiverError!=null){
            this.unregisterReceiver(payBroadcastReceiverError!!)
        }
    }

    /**
     * The title is chosen before the request goes out, so it appears even when the request fails.
     */
    private fun getData(){
        if(!isRefund){
            (tv_title as TextView).text = getString(R.string.app_title_order_detail)
            // When the model call returns true, the method returns at once: no loading dialog is
            // shown and no callback is attached.
            if(model.getOrderDetail(order_id,token))return
        }else{
            (tv_title as TextView).text = getString(R.string.app_title_order_detail2)
            if(model.getOrderRefundDetail(order_id,token))return
        }
        // The loading dialog is dismissed in both onSuccess and onFailed.
        showLoadingDialog()
        model.getResult(object : ApiInterface{
            override fun onSuccess(bean: ResponseBean) {
                dismissLoadingDialog()
                if(!isRefund){
                    val data = GsonUtil.getInstance().fromJson(bean.data,OldOrderDetail::class.java)
                    // Clearing first means a repeated load replaces the list instead of adding to
                    // it.
                    adapter.clear()
                    goods = data.goods_list.toMutableList()
                    if(!data.exchange.isEmpty()){
                        goods.addAll(data.exchange)
                    }
                    adapter.addDataRange(goods)

                    val orderInfo = data.order_info
                    this@OrderDetailActivity.orderInfo = data.order_info
                    orderNum = data.order_info.order_sn
                    (tv_order_sn as TextView).text = "订单编号:"+orderInfo.order_sn
                    (tv_order_time as TextView).text = TimeUtil.getDate(orderInfo.add_time).toString()
                    // Codes not listed here, such as "6", leave the text as the layout set it.
                    when(orderInfo.order_status){
                        "0" -> (tv_status_order as TextView).text = "订单状态：未确认"
                        "1" -> (tv_status_order as TextView).text = "订单状态：已确认"
                        "2" -> (tv_status_order as TextView).text = "订单状态：已取消"
                        "3" -> (tv_status_order as TextView).text = "订单状态：无效"
                        "4" -> (tv_status_order as TextView).text = "订单状态：退货"
                        "5" -> (tv_status_order as TextView).text = "订单状态：已分单"
                        "8" -> (tv_status_order as TextView).text = "订单状态：部分退款"
                    }
                    // Only the unpaid code "0" touches lly_pay; INVISIBLE hides it but keeps its
                    // space in the layout.
                    when(orderInfo.pay_status){
                        "0" -> {
                            (tv_status_pay as TextView).text = "付款状态：未付款"
                            lly_pay.visibility = View.INVISIBLE
                        }
                        "1" -> (tv_status_pay as TextView).text = "付款状态：付款中"
                        "2" -> (tv_status_pay as TextView).text = "付款状态：已付款"
                    }
                    // The invoice button is hidden first and shown again only for shipping_status
                    // "2", so only received orders offer it.
                    tv_invoice_detail.visibility = View.GONE
                    when(orderInfo.shipping_status){
                        "0" -> {
                            (tv_status_ps as TextView).text = "配送状态：待发货"
                            // The adapter's refund setting is applied only to paid orders ("2")
                            // that are waiting to ship or in transit; inside this branch isRefund
                            // is false.
                            if(orderInfo.pay_status=="2"){
                                adapter.setRefund(isRefund)
                            }
                        }
                        "1" -> {
                            (tv_status_ps as TextView).text = "配送状态：待收货"
                            if(orderInfo.pay_status=="2"){
                                adapter.setRefund(isRefund)
                            }
                        }
                        "2" -> {
                            (tv_invoice_detail as TextView).visibility = View.VISIBLE//开具发票
                            (tv_status_ps as TextView).text = "配送状态：已收货"
                        }
                    }
                    // An empty inv_type hides the row; "1" shows the plain invoice type and any
                    // other value shows the VAT type.
                    if(!TextUtils.isEmpty(orderInfo.inv_type)){
                        (tv_status_fp as TextView).visibility = View.VISIBLE
                        if(orderInfo.inv_type == "1"){
                            (tv_status_fp as TextView).text = "发票类型：普通发票"
                        }else{
                            (tv_status_fp as TextView).text = "发票类型：增值发票"
                        }
                    }else{
                        (tv_status_fp as TextView).visibility = View.GONE
                    }

                    (tv_address_name as TextView).text = orderInfo.consignee + "      " + orderInfo.mobile
                    (tv_address_address as TextView).text = orderInfo.province+orderInfo.city+orderInfo.district+orderInfo.address

                    (tv_pay_type as TextView).text = "支付方式："+orderInfo.pay_name
                    val invoice_top = orderInfo.inv_payee
                    val invoice_content = orderInfo.inv_content
                    // The invoice block appears when either the payee or the content is present,
                    // and it shows the tax amount with a ¥ sign.
                    if(invoice_top.isNullOrEmpty() && invoice_content.isNullOrEmpty()){
                        lly_fp.visibility = View.GONE
                    }else{
                        lly_fp.visibility = View.VISIBLE
                        (tv_fp_name as TextView).text ="发票抬头："+orderInfo.inv_payee
                        (tv_fp_content as TextView).text ="发票内容："+orderInfo.inv_content
                        (tv_fp_money as TextView).text ="¥"+orderInfo.tax
                    }
                    (tv_money_goods as TextView).text = "¥"+ orderInfo.goods_amount

                    // An empty or null exchange amount is shown as ¥0.00.
                    val cou_exchange = orderInfo.cou_exchange
                    (tv_cou_exchange as TextView).text =if(!cou_exchange.isNullOrEmpty()) "¥$cou_exchange" else "¥0.00"

                    (tv_money_yf as TextView).text = "¥"+ orderInfo.shipping_fee
                    (tv_money_pay as TextView).text = "¥"+ orderInfo.order_amount


                    // The amount strings are turned into doubles through DoubleUtil, for example
                    // order_amount "30.00" gives payMoney 30.0.
                    userMoney = DoubleUtil.getValue(data.user_money)
                    payMoney = DoubleUtil.getValue(orderInfo.order_amount)

                    val coupons = orderInfo.coupons//优惠券
                    // In detail mode the coupon row is always visible; coupons "5" shows "-¥5",
                    // and an empty value shows "-¥0.00".
                    rly_coupon.visibility = View.VISIBLE
                    val money_coupon = if(!coupons.isNullOrEmpty()) "-¥$coupons" else "-¥0.00"
                    cou_des = orderInfo.cou_des
                    // Without a description the amount is plain text; with one, SpanUtils builds
                    // two lines: the amount in red, then the description in dark grey.
                    if(TextUtils.isEmpty(orderInfo.cou_des)){
                        ivMore.setVisibility(View.GONE);
                        (tv_money_coupon as TextView).text = money_coupon
                    } else{
                        ivMore.setVisibility(View.VISIBLE);
                        SpanUtils.with(tv_money_coupon as TextView)
                                .append(money_coupon)
                                .setForegroundColor(resources.getColor(R.color.app_color_E62921))
                                .append("\n"+orderInfo.cou_des)
                                .setForegroundColor(resources.getColor(R.color.app_color_262626))
                                .create()

                    }
                    // The !! comes after the isEmpty check, which has already ruled out null.
                    invoiceTitle = if(TextUtils.isEmpty(orderInfo.title)) "活动详情" else orderInfo.title!!
                    invoiceUrl = if(TextUtils.isEmpty(orderInfo.url)) "" else orderInfo.url!!
                }else{
                    // Refund mode reuses the order views: the order number view shows the refund
                    // number, and the time view shows the apply time.
                    val refundInfo = GsonUtil.getInstance().fromJson(bean.data,OrderRefundDetail::class.java)
                    (tv_order_sn as TextView).text = getString(R.string.app_text_order_refund_code) + refundInfo.return_sn
                    (tv_order_time as TextView).text = getString(R.string.app_text_order_refund_time) + TimeUtil.getDate(refundInfo.apply_time)
                    val list = mutableListOf<OldGoods>()
                    // The refund payload describes a single item, so it is wrapped as a
                    // one-element OldGoods list; goods_gg, goods_sccj and goods_price each fill
                    // two constructor slots, and an empty price becomes "".
                    val info = OldGoods(refundInfo.goods_gg,refundInfo.goods_gg,refundInfo.goods_sccj,refundInfo.goods_sccj,refundInfo.goods_name,refundInfo.goods_number,
                    if(TextUtils.isEmpty(refundInfo.goods_price)) "" else refundInfo.goods_price,if(TextUtils.isEmpty(refundInfo.goods_price)) "" else refundInfo.goods_price,
                            refundInfo.goods_thumb,"","",refundInfo.goods_id,refundInfo.goods_zbz)
                    list.add(info)
                    adapter.clear()
                    adapter.addDataRange(list)
                    // Only "1" means approved; an empty, null or other value shows as pending.
                    val applyResult = if(TextUtils.isEmpty(refundInfo.agree_apply)) "待同意" else when(refundInfo.agree_apply){
                        "1" -> "已同意"
                        else -> "待同意"
                    }
                    (tv_status_order as TextView).text = "申请结果：$applyResult"
                    // The same rule applies: only "1" counts as refunded.
                    val refundStatus = if(TextUtils.isEmpty(refundInfo.refound_status)) "未退款" else when(refundInfo.refound_status){
                        "1" -> "已退款"
                        else -> "未退款"
                    }
                    (tv_status_pay as TextView).text = "退款状态：$refundStatus"

                    (tv_status_ps as TextView).visibility = View.GONE
                    (lly_address as LinearLayout).visibility = View.GONE
                    (tv_pay_type as TextView).text = "退款原因："+refundInfo.return_brief
                    (view_line as View).visibility = View.GONE
                    (rly_money as RelativeLayout).visibility = View.GONE
                    (tv_money_tag as TextView).text = "退款金额"
                    (tv_money_pay as TextView).text = "¥"+refundInfo.should_return
                }
            }

            // On failure only the dialog is closed; the views keep their layout defaults.
            override fun onFailed(bean: ResponseBean) {
                dismissLoadingDialog()
            }
        })
    }

    /**
     * The page opens only when cou_des is non-empty, and it uses the title and URL taken from the
     * last detail response.
     */
    fun onClickInvoiceActivity(view: View) {
        if(!TextUtils.isEmpty(cou_des)){
            WebActivity.startWebActivity(this@OrderDetailActivity,invoiceTitle,invoiceUrl);
        }
    }

    fun onClickShowGoods(view: View){
        // Toggles the goods list and switches the arrow icon and its label to match the new state.
        if((rv_content as EmptyRecyclerView).visibility==View.VISIBLE){
            (rv_content as EmptyRecyclerView).visibility=View.GONE
            (iv_goods_tag as ImageView).setImageResource(R.mipmap.ic_my_bom)
            (tv_goods_tag as TextView).text = getString(R.string.app_text_submit_order_goods_tag_bom)
        }else{
            (rv_content as EmptyRecyclerView).visibility=View.VISIBLE
            (iv_goods_tag as ImageView).setImageResource(R.mipmap.ic_my_right)
            (tv_goods_tag as TextView).text = getString(R.string.app_text_submit_order_goods_tag_top)
        }
    }

    /**
     * 开具发票
     */
    fun onClickInvoiceDetail(view: View){
        // Request code 0 is not handled in onActivityResult.
        InvoiceDetailActivity.startThis(this,order_id,orderNum,payMoney.toString(),token,0)
    }

    private fun initView() {
        // Goods are stacked vertically with a transparent, zero-space divider, so items sit flush
        // against each other.
        val mFullyLinearLayoutManager = FullyLinearLayoutManager(super.getMContext())
        mFullyLinearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        mFullyLinearLayoutManager.isSmoothScrollbarEnabled = true
        (rv_content as EmptyRecyclerView).layoutManager = mFullyLinearLayoutManager
        (rv_content as EmptyRecyclerView).adapter = adapter
        (rv_content as EmptyRecyclerView).addItemDecoration(
                HorizontalDividerItemDecoration.Builder(super.getMContext())
                        .color(Color.TRANSPARENT)
                        .space(0)
                        .build())

        // Every callback indexes adapter.dataRange by position and casts the item to OldGoods.
        adapter.setOnItemClickListener2(object : OnItemClickForRefundListener{
            override fun onAddCar(view: View, position: Int) {
                //加入购物车
                val goods_id = (adapter.dataRange[position] as OldGoods).goods_id
                // A null goods_id skips the call; goods_zbz is parsed with toLong before it is
                // passed to BannerUtil.addCar.
                goods_id?.let { BannerUtil.addCar(this@OrderDetailActivity,it,(adapter.dataRange[position] as OldGoods).goods_zbz.toLong()) }
            }

            override fun onItemClick(view: View, position: Int) {
                val goods_id = (adapter.dataRange[position] as OldGoods).goods_id
                goods_id?.let { BannerUtil.getGoodsDetail(this@OrderDetailActivity,it) }

            }

            // This callback fetches the item's report from gsp_img and names the file
            // goods_name_goods_id.pdf, for example "Aspirin_123.pdf".
            override fun onRefund(view: View, position: Int) {
                onCertificate((adapter.dataRange[position] as OldGoods).gsp_img,
                        (adapter.dataRange[position] as OldGoods).goods_name+"_"
                                +(adapter.dataRange[position] as OldGoods).goods_id
                                +".pdf")
            }

        })
    }

    /**
     * Created again for each download and shared with that download's callbacks.
     */
    var progressDialog: ProgressDialog? = null
    /**
     * An empty URL, or a missing external files directory, only shows a toast; otherwise the
     * report is opened from the local certificate folder or downloaded into it.
     */
    fun onCertificate(downloadUrl: String, fileName:String) {
        if(TextUtils.isEmpty(downloadUrl)){
            showToast("药检报告未上传，请联系客服详询！")
            return
        }

        if(getExternalFilesDir(null)==null){
            showToast("请打开存储读写权限")
            return
        }

        val path = getExternalFilesDir(null)!!.path.toString()+File.separator+"certificate"
        val file = File(path)
        if(!file.exists()){
            // mkdir creates only the last folder level; its parent is the app's external files
            // directory, which was checked above.
            file.mkdir()
        }
        // Taking the name drops any path parts, so a goods name that contains a slash, as in
        // "A/B_12.pdf", is saved as "B_12.pdf" directly in the certificate folder.
        val localName = File(fileName).name
        val filePath = path  + File.separator +localName
        // A report already on disk under the same name is opened without downloading it again.
        if(File(filePath).exists()){
            val intent = Intent(this,InvoicePdfActivity::class.java)
            intent.putExtra("path",filePath)
            intent.putExtra("title","药检报告")
            startActivity(intent)
        }else{
            downFile(downloadUrl,localName,path)
        }
    }

    private fun downFile(url: String,fileName: String, path : String){
        // The dialog shows a horizontal bar from 0 to 100 and cannot be cancelled while the
        // download runs.
        progressDialog = ProgressDialog(this)
        progressDialog!!.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL)
        progressDialog!!.setTitle("正在下载")
        progressDialog!!.setMessage("请稍后...")
        progressDialog!!.progress = 0
        progressDialog!!.max = 100
        progressDialog!!.show()
        progressDialog!!.setCancelable(false)

        DownloadUtil.getInst().initOkhttp().download(url, path, fileName, object : DownloadUtil.OnDownloadListener{
            override fun onDownloadSuccess(file: File?) {
                if (progressDialog!=null && progressDialog!!.isShowing){
                    progressDialog!!.dismiss()
                }
                // The viewer opens only when the callback supplies a file with a non-empty path.
                if(file!=null && !TextUtils.isEmpty(file.path)){
                    val intent = Intent(this@OrderDetailActivity,InvoicePdfActivity::class.java)
                    intent.putExtra("path",file.path)
                    intent.putExtra("title","药检报告")
                    startActivity(intent)
                }
            }

            override fun onDownloading(progress: Int) {
                // The progress value is written straight into the dialog, whose max is 100.
                progressDialog!!.progress = progress
            }

            override fun onDownloadFailed(e: Exception?) {
                if (progressDialog!=null && progressDialog!!.isShowing){
                    progressDialog!!.dismiss()
                }
                // The failure toast appears even if the dialog was already closed.
                ToastUtils.showShort("药检报告下载失败，请稍后重试")
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 101 is the request code passed to AccountPayPwActivity in setPayPwd; an OK result from
        // it is passed on to this screen's caller, and the screen closes.
        if(requestCode==101 && resultCode == Activity.RESULT_OK){
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    fun onClickPayWx(view: View) {
        // payModel is set before the request so that the success receiver reports this payment
        // channel.
        payModel = "微信支付"
        getOrderPayData(order_id, true)
    }

    fun onClickPayZfb(view: View) {
        payModel = "支付宝支付"
        getOrderPayData(order_id, false)
    }

    fun onClickPayWallet(view: View) {
        // The balance is checked on the device first: with payMoney 30.0 and userMoney 20.0 the
        // toast shows "余额不足30.0元" and nothing is sent; equal amounts pass the check.
        if(payMoney > userMoney){
            showToast("余额不足"+ payMoney +"元")
            return
        }
        payModel = "余额支付"
        // tv_goods_tag is passed only as the view that the password and warning popups attach to.
        getOrderPayData(order_id, "3", tv_goods_tag as TextView)
    }

    //pay 1 代表支付宝  2代表微信
    private fun getOrderPayData(order_id:String, isWx: Boolean) {
        // isWx true maps to "2" and false to "1", and the same flag then tells PayUtil which
        // channel to use.
        val paytype = if(isWx) "2" else "1"
        model.getOrderPayData(order_id,paytype)
        showLoadingDialog()
        model.getResult(object : ApiInterface{
            override fun onSuccess(bean: ResponseBean) {
                dismissLoadingDialog()
                if(isWx){
                    PayUtil.getInstance(getMContext()).pay(bean.data,true)
                }else{
                    PayUtil.getInstance(getMContext()).pay(bean.data,false)
                }
            }
            override fun onFailed(bean: ResponseBean) {
                dismissLoadingDialog()
            }
        })
    }

    //pay 1 代表支付宝  2代表微信 3代表余额
    private fun getOrderPayData(order_id:String,paytype: String, view: View) {
        // Only the balance handler calls this overload, with "3", but it also handles the other
        // two pay types.
        model.getOrderPayData(order_id,paytype)
        showLoadingDialog()
        model.getResult(object : ApiInterface{
            override fun onSuccess(bean: ResponseBean) {
                dismissLoadingDialog()
                when(paytype){
                    "2" -> {//微信支付
                        PayUtil.getInstance(getMContext()).pay(bean.data,true)
                    }
                    "1" -> {//支付宝支付
                        PayUtil.getInstance(getMContext()).pay(bean.data,false)
                    }
                    "3" -> {//余额支付
                        // After the server accepts the balance payment, a password popup opens;
                        // only confirm content equal to the literal "pwdStr" reports the order,
                        // opens PaySuccessActivity, sets RESULT_OK and finishes, and any other
                        // input leaves the screen as it is.
                        DefaultPopUtil.showPopPwd(this@OrderDetailActivity,view,order_id,object : OnAlertInputDialogListener{
                            override fun onConfirm(content: String) {
                                if(TextUtils.equals(content,"pwdStr")){
                                    model.pushMsg(order_id)
                                    PaySuccessActivity.startActivity(this@OrderDetailActivity,payMoney.toString(),payModel,order_id)
                                    setResult(Activity.RESULT_OK)
                                    finish()
                                }
                            }
                        })
                    }
                }
            }
            override fun onFailed(bean: ResponseBean) {
                dismissLoadingDialog()
                // "2001" shows the low-balance popup and "2002" offers to enable a pay password,
                // passing bean.data on as the phone; any other code only closes the dialog.
                when(bean.code){
                    "2001" -> noMoreMoney(view)
                    "2002" -> setPayPwd(view,bean.data)
                }
            }
        })
    }

    //提示余额不足
    internal fun noMoreMoney(view: View){
        // The "更换" button does nothing so the user can pick another channel; "充值" opens
        // RechargeActivity and closes this screen without setting a result.
        DefaultPopUtil.showPop(this,view,"提示","当前用户余额不足，请更换支付方式或充值！"
                ,"更换","充值",1, object : OnAlertDialogListener2{
            override fun onConfirm() {
                val intent = Intent(this@OrderDetailActivity,RechargeActivity::class.java)
                startActivity(intent)
                finish()
            }

            override fun onCancel() {}
        })
    }

    internal fun setPayPwd(view: View, phone:String?){
        DefaultPopUtil.showPop(this,view,"提示","未启用支付密码，是否启用？"
                ,"否","是",1, object : OnAlertDialogListener2{
            override fun onConfirm() {
                // A null or empty phone is passed as "", and the 101 result comes back through
                // onActivityResult.
                AccountPayPwActivity.startThis(this@OrderDetailActivity,false,101,if(TextUtils.isEmpty(phone)) "" else phone!!)
            }
            override fun onCancel() {}
        })
    }

    /**
     * Page start and end are recorded with the same key for both Umeng and Baidu statistics, so
     * onResume and onPause must stay paired.
     */
    override fun onResume() {
        super.onResume()
        MobclickAgent.onPageStart(UMengCache.orderDetailActivity)
        StatService.onPageStart(this,UMengCache.orderDetailActivity)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPageEnd(UMengCache.orderDetailActivity)
        StatService.onPageEnd(this,UMengCache.orderDetailActivity)
    }

}
