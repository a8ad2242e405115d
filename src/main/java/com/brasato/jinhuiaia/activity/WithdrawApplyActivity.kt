/*
 * Drives a withdrawal form: on init it styles the title bar, attaches an amount filter, loads the
 * current balance into userMoney, and turns the help line into text with a tappable phone number.
 * The amount watcher keeps money as a normalized integer and clears any value above userMoney, so
 * the balance must have loaded for a non-zero amount to survive. onConfirmClick checks the inputs
 * in order, submits them through the shared GoodsModel and closes the screen once the server
 * accepts.
 */
package com.brasato.jinhuiaia.activity

import android.content.Intent
import android.net.Uri
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.text.style.ClickableSpan
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import com.baidu.mobstat.StatService
import com.blankj.utilcode.util.SpanUtils
import com.brasato.jinhuiaia.R
import com.brasato.jinhuiaia.base.BaseActivity
import com.brasato.jinhuiaia.entity.RechargeIndex
import com.brasato.jinhuiaia.httpService.ApiInterface
import com.brasato.jinhuiaia.httpService.ResponseBean
import com.brasato.jinhuiaia.httpService.UMengCache
import com.brasato.jinhuiaia.model.GoodsModel
import com.brasato.jinhuiaia.utils.GsonUtil
import com.brasato.jinhuiaia.utils.alertDialog.DefaultPopUtil
import com.brasato.jinhuiaia.utils.alertDialog.OnAlertDialogListener
import com.umeng.analytics.MobclickAgent

/**
 * Description:提现申请
 */

class WithdrawApplyActivity : BaseActivity() {

    override fun immersionStatusBarView(): View {
        return findViewById(R.id.view_statusBar)
    }

    override fun onResume() {
        super.onResume()
        MobclickAgent.onPageStart(UMengCache.withdrawApplyActivity)
        StatService.onPageStart(this, UMengCache.withdrawApplyActivity)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPageEnd(UMengCache.withdrawApplyActivity)
        StatService.onPageEnd(this, UMengCache.withdrawApplyActivity)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_withdraw_apply
    }

    override fun needImmersion(): Boolean {
        return true
    }

    override fun statusBarLight(): Boolean {
        return false
    }

    /**
     * One model instance serves both the balance query and the withdrawal request; each call
     * registers its own result callback right after issuing its request.
     */
    var model = GoodsModel()

    override fun init() {
        super.init()

        findViewById<TextView>(R.id.tv_title).text = "提现申请"
        findViewById<LinearLayout>(R.id.rly_title_).setBackgroundColor(
                resources.getColor(
                        R.color.app_color_1054FF
                )
        )
        initListener()
        rechargeIndex()
        // The span builder styles each appended piece separately: the help text in black, and the
        // number in the press color with ClickableSpanPhone attached.
        SpanUtils.with(findViewById(R.id.tv_problem))
                .append("4、如有疑问请联系平台客服")
                .setForegroundColor(resources.getColor(R.color.app_color_black))
                .append("400-000-0000")
                .setClickSpan(ClickableSpanPhone())
                .setForegroundColor(resources.getColor(R.color.statusbar3_bg_press))
                .create()

    }

    /**
     * 我的金额
     */
    private fun rechargeIndex() {
        // When rechargeIndex() returns true, no loading dialog is shown and nothing more is done
        // here.
        if (model.rechargeIndex()) return
        showLoadingDialog()
        model.getResult(object : ApiInterface {
            override fun onSuccess(bean: ResponseBean) {
                dismissLoadingDialog()
                if (!TextUtils.isEmpty(bean.data)) {
                    val rechargeIndex = GsonUtil.getInstance().fromJson(bean.data, RechargeIndex::class.java)
                    if (rechargeIndex != null) {
                        findViewById<TextView>(R.id.tv_money).text = "¥" + rechargeIndex.balance
                        if (!TextUtils.isEmpty(rechargeIndex.balance)) {
                            // userMoney stays 0.0 until this succeeds, which makes the watcher
                            // reject every positive amount; a balance string of "250.50", for
                            // example, becomes 250.5.
                            userMoney = rechargeIndex.balance!!.toDouble()
                        }
                    }
                }
            }

            override fun onFailed(bean: ResponseBean) {
                dismissLoadingDialog()
            }
        })
    }

    /**
     * money holds the last accepted whole-number amount; userMoney is the balance ceiling it is
     * compared against.
     */
    var money: Int = 0
    var userMoney = 0.0

    private fun initListener() {
        findViewById<EditText>(R.id.et_money).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (!TextUtils.isEmpty(s)) {
                    // Text that is not a valid Int, including values beyond Int range such as
                    // "3000000000", becomes Int.MAX_VALUE, which the balance check below then
                    // rejects.
                    money = s.toString().toIntOrNull() ?: Int.MAX_VALUE
                    // Rewriting the field normalizes input such as "007" to "7" and moves the
                    // cursor to the end; setText re-enters this method with text that now matches,
                    // so the rewriting stops there.
                    if (!TextUtils.equals(money.toString(), s)) {
                        findViewById<EditText>(R.id.et_money).setText(money.toString())
                        findViewById<EditText>(R.id.et_money).setSelection(
                                findViewById<EditText>(
                                        R.id.et_money
                                ).text.length
                        )
                    }
                    // With userMoney at 100.0, typing "150" shows the limit toast, resets money to
                    // 0 and empties the field; the empty text re-enters this watcher and is
                    // skipped by the isEmpty check.
                    if (money > userMoney) {
                        showToast("您当前提现的最大额度为$userMoney！")
                        money = 0
                        findViewById<EditText>(R.id.et_money).setText("")
                    }
                }
            }
        })
    }

    fun onConfirmClick(view: View) {
        if (TextUtils.isEmpty(findViewById<EditText>(R.id.et_money).text)) {
            showToast("请输入提现金额！")
            return
        }
        // The field can hold "0", which passes the empty check but is stopped here.
        if (money <= 0) {
            showToast("提现金额必须大于0！")
            return
        }
        if (TextUtils.isEmpty(findViewById<EditText>(R.id.et_bank).text)) {
            showToast("请输入收款银行！")
            return
        }
        if (TextUtils.isEmpty(findViewById<EditText>(R.id.et_name).text)) {
            showToast("请输入开卡户名！")
            return
        }
        if (TextUtils.isEmpty(findViewById<EditText>(R.id.et_cardno).text)) {
            showToast("请输入银行卡号！")
            return
        }
        // A true result from rechargeWithdrawal means no request is awaited, so the method returns
        // without showing a dialog; the amount is sent as the integer money, not as the raw text.
        if (model.rechargeWithdrawal(
                        money.toString(),
                        findViewById<EditText>(R.id.et_bank).text.toString(),
                        findViewById<EditText>(R.id.et_name).text.toString(),
                        findViewById<EditText>(R.id.et_cardno).text.toString()
                )
        ) return
        showLoadingDialog()
        model.getResult(object : ApiInterface {
            override fun onSuccess(bean: ResponseBean) {
                // Any success response closes the form; a failure only hides the dialog and keeps
                // the inputs, so the user can retry.
                dismissLoadingDialog()
                showToast("资金已冻结，等待工作人员处理！")
                finish()
            }

            override fun onFailed(bean: ResponseBean) {
                dismissLoadingDialog()
            }
        })
    }

    inner class ClickableSpanPhone : ClickableSpan() {
        override fun onClick(widget: View) {
            if (!TextUtils.isEmpty("400-000-0000")) {
                DefaultPopUtil.showPopTel(
                        this@WithdrawApplyActivity,
                        findViewById(R.id.tv_problem),
                        "400-000-0000",
                        object : OnAlertDialogListener {
                            override fun onConfirm() {
                                // ACTION_DIAL only fills the number into the dialer, so no call
                                // permission is involved, and it runs only after the popup is
                                // confirmed.
                                val intent = Intent(Intent.ACTION_DIAL)
                                val data = Uri.parse("tel:" + "400-000-0000")
                                intent.data = data
                                startActivity(intent)
                            }
                        }
                )
            }
        }
    }

}
