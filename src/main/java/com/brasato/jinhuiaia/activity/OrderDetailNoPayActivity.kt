/*
 * Shows a summary of an unpaid order. init reads the order id from the launching intent and asks
 * OrderModel for the order detail. On success it fills in the amounts, order number, address,
 * delivery method and the auto-cancel countdown hint; on failure it shows the server message. Both
 * buttons set RESULT_OK and close the screen, going either to the main screen or to the full
 * unpaid-order detail. Page views go to two analytics services, with the same page name for start
 * and end.
 */
package com.brasato.jinhuiaia.activity

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.view.View

import com.baidu.mobstat.StatService
import com.brasato.jinhuiaia.R
import com.brasato.jinhuiaia.base.BaseActivity
import com.brasato.jinhuiaia.base.BasicActivity
import com.brasato.jinhuiaia.entity.OrderDetail
import com.brasato.jinhuiaia.httpService.ApiInterface
import com.brasato.jinhuiaia.httpService.ResponseBean
import com.brasato.jinhuiaia.httpService.UMengCache
import com.brasato.jinhuiaia.model.OrderModel
import com.brasato.jinhuiaia.utils.GsonUtil
import com.brasato.jinhuiaia.utils.TimeUtil
import com.umeng.analytics.MobclickAgent
import kotlinx.android.synthetic.main.activity_order_detail_no_pay.*

class OrderDetailNoPayActivity:BaseActivity() {
    override fun immersionStatusBarView(): View? {
        return findViewById<View>(R.id.view_statusBar)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_order_detail_no_pay
    }

    override fun onResume() {
        super.onResume()
        // The page name is the title text, or the cached constant while the title is still empty.
        // onPause works it out the same way, so start and end events match.
        MobclickAgent.onPageStart(if (TextUtils.isEmpty(tv_title.text)) UMengCache.orderDetailNoPayActivity else tv_title.text.toString())
        StatService.onPageStart(
            this,
            if (TextUtils.isEmpty(tv_title.text)) UMengCache.orderDetailNoPayActivity else tv_title.text.toString())
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPageEnd(if (TextUtils.isEmpty(tv_title.text)) UMengCache.orderDetailNoPayActivity else tv_title.text.toString())
        StatService.onPageEnd(
            this,
            if (TextUtils.isEmpty(tv_title.text)) UMengCache.orderDetailNoPayActivity else tv_title.text.toString())
    }

    override fun init() {
        super.init()
        rly_title_.setBackgroundColor(resources.getColor(R.color.app_color_1054FF))
        tv_title.text = getString(R.string.app_title_order_detail_no_pay)
        // This must be set before initData, because getData sends this id.
        order_id = intent.getStringExtra("order_id")
        initData()
    }

    fun onClickGoHome(view: View) {
        launchActivity(MainV2Activity::class.java)
        // The result is set before finish, so both buttons report RESULT_OK.
        setResult(Activity.RESULT_OK)
        finish()
    }

    fun onClickLookOrderDetail(view: View) {
        // The detail screen is started before finish, so the user moves straight from this summary
        // to the full detail.
        OrderNoPayDetailActivity.startThis(this, order_id, 101)
        setResult(Activity.RESULT_OK)
        finish()
    }

    var order_id = ""
    private fun initData() {
        getData()
    }

    private fun getData() {
        val model = OrderModel()
        // When personalOrderDes returns true, the method stops here and shows no loading dialog.
        if (model.personalOrderDes(order_id)) return
        showLoadingDialog(this)
        model.getResult(object : ApiInterface {
            override fun onSuccess(bean: ResponseBean) {
                // If the parse returns null, every field keeps its layout text, but the dialog is
                // still dismissed below.
                val data = GsonUtil.getInstance().fromJson(bean.data, OrderDetail::class.java)
                if (data != null) {
                    tv_money_goods.text = "¥${data.product_amount}"
                    tv_money_all.text = "¥${data.grand_total}"
                    tv_order_sn.text = "订单编码：${data.order_sn}"
                    tv_order_address.text = "收货地址：${data.consignees_address}"
                    tv_order_ps.text = "配送方式：${data.shipping_company}"
                    tvTimeHint.text = "未付款订单系统会在${TimeUtil.getTime3(data.countdown)}后自动取消！"
                }
                dismissLoadingDialog()
            }

            override fun onFailed(bean: ResponseBean) {
                showToast(bean.msg)
                dismissLoadingDialog()
            }
        })
    }

    companion object {
        fun startThis(activity: BasicActivity, order_id: String) {
            val intent = Intent(activity, OrderDetailNoPayActivity::class.java)
            // The id goes under the "order_id" key that init reads back.
            intent.putExtra("order_id", order_id)
            activity.startActivity(intent)
        }
    }

    // These overrides feed the base class's status bar handling, together with needImmersion and
    // immersionStatusBarView.
    override fun statusBarLight(): Boolean {
        return false
    }

    override fun needImmersion(): Boolean {
        return true
    }

}
