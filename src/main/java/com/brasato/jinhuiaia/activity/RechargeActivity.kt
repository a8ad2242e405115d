/*
 * Lets the user top up an account balance. init sets the title, wires the payment-method toggles
 * and amount cleanup, loads the current balance through GoodsModel, and registers two receivers
 * for the payment result actions. onClickConfirm checks the amount, asks the same model for a
 * recharge order and passes the returned data to PayUtil. A success or error broadcast, or a
 * failed order request, opens the status popup through payStatus. Confirming a success opens the
 * account details and closes this screen. Both receivers stay registered until onDestroy.
 */
package com.brasato.jinhuiaia.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Build
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.text.style.ClickableSpan
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.baidu.mobstat.StatService
import com.blankj.utilcode.util.SpanUtils
import com.brasato.jinhuiaia.R
import com.brasato.jinhuiaia.base.BaseActivity
import com.brasato.jinhuiaia.cache.AppCache
import com.brasato.jinhuiaia.entity.RechargeIndex
import com.brasato.jinhuiaia.httpService.ApiInterface
import com.brasato.jinhuiaia.httpService.ResponseBean
import com.brasato.jinhuiaia.httpService.UMengCache
import com.brasato.jinhuiaia.model.GoodsModel
import com.brasato.jinhuiaia.utils.GsonUtil
import com.brasato.jinhuiaia.utils.alertDialog.DefaultPopUtil
import com.brasato.jinhuiaia.utils.alertDialog.OnAlertDialogListener
import com.brasato.jinhuiaia.utils.pay.PayUtil
import com.umeng.analytics.MobclickAgent
import kotlinx.android.synthetic.main.activity_recharge.*

class RechargeActivity : BaseActivity() {

    // Gives the base class the placeholder view that fills the status bar area, since this screen
    // uses immersion mode.
    override fun immersionStatusBarView(): View {
        return findViewById(R.id.view_statusBar)
    }

    // Starts at 2 so it matches initView, which marks tv_wx as selected before the user picks
    // anything.
    var paytype = 2 //1:支付宝 2:微信
    var model: GoodsModel = GoodsModel()


    // The receivers are registered after the balance request has started, so a result broadcast is
    // only handled once this screen has been set up.
    override fun init() {
        super.init()
        val tv_title = findViewById<TextView>(R.id.tv_title)
        val rly_title = findViewById<LinearLayout>(R.id.rly_title_)
        tv_title.text = "充值"
        rly_title.setBackgroundColor(resources.getColor(R.color.app_color_1054FF))
        initView()
        initListener()
        rechargeIndex()
        registerBoradcastReceiver()
        registerBoradcastReceiverError()
    }

    // On success the popup shows whatever is in et_money at that moment, not the amount that was
    // sent with the order.
    inner class PayBroadcastReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            payStatus(true, et_money.text.toString())
        }
    }

    private var payBroadcastReceiver: PayBroadcastReceiver? = null

    // Listens only for AppCache.wx_appok, which this screen treats as a finished payment.
    private fun registerBoradcastReceiver() {
        payBroadcastReceiver = PayBroadcastReceiver()
        val intentFilter = IntentFilter()
        intentFilter.addAction(AppCache.wx_appok)
        registerAppReceiver(payBroadcastReceiver, intentFilter)
    }

    // From API 33 on, RECEIVER_NOT_EXPORTED stops broadcasts from other apps from reaching these
    // receivers. Older versions use the plain registration call.
    private fun registerAppReceiver(receiver: BroadcastReceiver?, intentFilter: IntentFilter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            registerReceiver(receiver, intentFilter)
        }
    }

    inner class PayBroadcastReceiverError : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            payStatus(false, "")
        }
    }

    private var payBroadcastReceiverError: PayBroadcastReceiverError? = null

    // A broadcast with AppCache.wx_app_error opens the failure popup with an empty amount.
    private fun registerBoradcastReceiverError() {
        payBroadcastReceiverError = PayBroadcastReceiverError()
        val intentFilter = IntentFilter()
        intentFilter.addAction(AppCache.wx_app_error)
        registerAppReceiver(payBroadcastReceiverError, intentFilter)
    }


    // Each page start in onResume is paired with a page end in onPause, for both analytics agents.
    override fun onResume() {
        super.onResume()
        MobclickAgent.onPageStart(UMengCache.rechargeActivity) //统计页面
        StatService.onPageStart(this, UMengCache.rechargeActivity)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPageEnd(UMengCache.rechargeActivity)
        StatService.onPageEnd(this, UMengCache.rechargeActivity)
    }

    // Both receivers are created in init, so after init the null checks pass and each receiver is
    // unregistered exactly once.
    override fun onDestroy() {
        super.onDestroy()
        if (payBroadcastReceiver != null) {
            unregisterReceiver(payBroadcastReceiver)
        }
        if (payBroadcastReceiverError != null) {
            unregisterReceiver(payBroadcastReceiverError)
        }
    }

    // tv_wx and tv_alipay act as a two-way choice. Each click clears both selections, then sets
    // paytype and selects only the clicked view.
    private fun initView() {
        tv_wx.isSelected = true
        tv_wx.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                resetState()
                paytype = 2
                tv_wx.isSelected = true
            }
        })
        tv_alipay.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                resetState()
                paytype = 1
                tv_alipay.isSelected = true
            }
        })

        // Builds the help line in three styled parts. Only the phone number gets the highlight
        // color and ClickableSpanPhone.
        SpanUtils.with(tv_problem)
            .append("3、如线下银行汇款支付，联系客服")
            .setForegroundColor(resources.getColor(R.color.app_color_black))
            .append("400-000-0000")
            .setClickSpan(
                ClickableSpanPhone()
            )
            .setForegroundColor(resources.getColor(R.color.statusbar3_bg_press))
            .append("咨询详情。")
            .setForegroundColor(resources.getColor(R.color.app_color_black))
            .create()
    }

    fun initListener() {
        et_money.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            // Example: typing "007" parses to 7, and "7" differs from "007", so the field is
            // rewritten to "7" with the cursor at the end. setText calls this method again, but
            // the text now matches, so it does not loop.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (!TextUtils.isEmpty(s)) {
                    val long = s.toString().toLong()
                    // 去掉多余的前导零等，使输入框内容与数值一致
                    if (!TextUtils.equals(long.toString(), s)) {
                        et_money.setText(long.toString())
                        et_money.setSelection(et_money.text!!.length)
                    }
                }
            }

            override fun afterTextChanged(s: Editable?) {
            }

        })
    }

    private fun resetState() {
        tv_wx.isSelected = false
        tv_alipay.isSelected = false
    }

    // If model.rechargeIndex() returns true, the method stops there: no loading dialog and no
    // callback. Otherwise the callback is attached through getResult after the request call.
    private fun rechargeIndex() {
        if (model.rechargeIndex()) return
        showLoadingDialog()
        model.getResult(object : ApiInterface {
            override fun onSuccess(bean: ResponseBean) {
                dismissLoadingDialog()
                if (!TextUtils.isEmpty(bean.data)) {
                    val rechargeIndex = GsonUtil.getInstance()
                        .fromJson(bean.data, RechargeIndex::class.java)
                    rechargeIndex?.let {
                        // An empty balance shows as "¥0.00". Empty data or a null parse result
                        // leaves both views unchanged.
                        tv_name.text = it.main_name
                        tv_money.text =
                            "\u00A5" + if (TextUtils.isEmpty(it.balance)) "0.00" else it.balance
                    }
                }
            }

            override fun onFailed(bean: ResponseBean) {
                dismissLoadingDialog()
            }
        })
    }

    // Checks the amount in order: it must not be empty, must be above 0 and must be at most
    // 100000. Example: "0" fails the second check, "100001" fails the third, and "100000" passes.
    // The raw text, not the parsed number, is what gets sent.
    fun onClickConfirm(view: View) {
        if (TextUtils.isEmpty(et_money.text)) {
            showToast("请输入充值金额！")
            return
        }
        val money = et_money.text.toString().toDouble()
        if (money <= 0) {
            showToast("充值金额必须大于0！")
            return
        }
        if (money > 100000) {
            showToast("单笔充值金额最大100000！")
            return
        }

        // A blank note is sent as an empty string.
        val remark = if (TextUtils.isEmpty(et_content.text)) {
            ""
        } else {
            et_content.text.toString()
        }
        // The request is made in the same way as rechargeIndex: a true return from the model stops
        // it before the loading dialog appears.
        if (model.recharge(paytype.toString(), et_money.text.toString(), remark)) return
        showLoadingDialog()
        model.getResult(object : ApiInterface {
            override fun onSuccess(bean: ResponseBean) {
                dismissLoadingDialog()
                // paytype 1 passes false to PayUtil.pay and any other value passes true, so the
                // flag picks the channel for the order data in bean.data.
                if (paytype == 1) {
                    PayUtil.getInstance(mContext).pay(bean.data, false)
                } else {
                    PayUtil.getInstance(mContext).pay(bean.data, true)
                }
            }

            // A failed order request reuses the failure popup that the error broadcast also shows.
            override fun onFailed(bean: ResponseBean) {
                dismissLoadingDialog()
                payStatus(false, "")
            }
        })
    }

    /**
     * 支付状态显示
     */
    private fun payStatus(isSuccess: Boolean, money: String) {
        //充值状态
        DefaultPopUtil.showPopRechargeStatus(
            this,
            et_money,
            isSuccess,
            money,
            object : OnAlertDialogListener {
                // Only a successful result moves on to the account details and closes this screen.
                // On failure, confirming just closes the popup.
                override fun onConfirm() {
                    if (isSuccess) {
                        launchActivityForLogin(AccountDetailActivity::class.java)
                        finish()
                    }
                }
            })
    }

    // Supplies the layout the base activity inflates; the synthetic view references above all come
    // from it.
    override fun getLayoutId() = R.layout.activity_recharge

    // Tapping the number first opens a confirmation popup. Confirming starts ACTION_DIAL, which
    // opens the dialer with the number filled in rather than placing the call.
    inner class ClickableSpanPhone : ClickableSpan() {
        override fun onClick(widget: View) {
            val phoneNumber = "400-000-0000"
            if (!TextUtils.isEmpty(phoneNumber)) {
                DefaultPopUtil.showPopTel(
                    this@RechargeActivity,
                    tv_problem,
                    phoneNumber,
                    object : OnAlertDialogListener {
                        override fun onConfirm() {
                            startActivity(
                                Intent("android.intent.action.DIAL", Uri.parse("tel:$phoneNumber"))
                            )
                        }
                    })
            }
        }
    }

    //是否需要沉浸式
    override fun needImmersion() = true

    // Returns false for the base class's light status bar option, alongside needImmersion
    // returning true.
    override fun statusBarLight() = false
}
