/*
 * Shows the wallet balance with buttons that open the recharge, withdrawal and account-detail
 * screens. init builds the header by inflating container_wallet into the title bar and keeps its
 * money TextView in tvMoney. Each onResume starts page tracking in both analytics SDKs and asks
 * GoodsModel for the recharge index, and the callback writes the formatted balance into tvMoney.
 * onPause ends the tracked page, so start and end calls pair up across each resume and pause.
 */
package com.brasato.jinhuiaia.activity

import android.text.TextUtils
import android.view.View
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
import com.umeng.analytics.MobclickAgent

class Wallet2Activity : BaseActivity() {

    /**
     * Assigned in init from the inflated container_wallet view, not from the activity layout, so
     * it can only be found through that container.
     */
    lateinit var tvMoney: TextView

    var model: GoodsModel = GoodsModel()

    override fun getLayoutId(): Int {
        return R.layout.activity_wallet2
    }

    override fun init() {
        val rlyTitle = findViewById<LinearLayout>(R.id.rly_title_)
        rlyTitle.setBackgroundResource(R.drawable.shape_gradient)

        super.init()

        val tvTitle = findViewById<TextView>(R.id.tv_title)
        tvTitle.text = "充值中心"

        // Inflated with a null parent, so root layout params are ignored until addView appends it
        // after the existing children of rly_title_.
        val container = layoutInflater.inflate(R.layout.container_wallet, null)
        findViewById<LinearLayout>(R.id.rly_title_).addView(container)

        tvMoney = container.findViewById(R.id.tv_money)
    }

    override fun needImmersion(): Boolean {
        return true
    }

    override fun immersionStatusBarView(): View {
        return findViewById(R.id.view_statusBar);
    }

    override fun statusBarLight(): Boolean {
        return false
    }

    override fun onResume() {
        super.onResume()
        MobclickAgent.onPageStart(UMengCache.wallet2Activity)
        StatService.onPageStart(this, UMengCache.wallet2Activity);

        // The balance is fetched again on every resume, so it is current after returning from any
        // screen launched here.
        rechargeIndex()
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPageEnd(UMengCache.wallet2Activity)
        StatService.onPageEnd(this, UMengCache.wallet2Activity);
    }

    fun onRechargeClick(view: View) {
        launchActivityForLogin(RechargeActivity::class.java)
    }

    fun onWithdrawClick(view: View) {
        launchActivityForLogin(WithdrawApplyActivity::class.java)
    }

    fun onAccountDetailClick(view: View) {
        launchActivityForLogin(AccountDetailActivity::class.java)
    }

    private fun rechargeIndex() {
        // When rechargeIndex() returns true the request is dropped before any loading dialog is
        // shown, so nothing needs dismissing.
        if (model.rechargeIndex()) return

        showLoadingDialog()
        model.getResult(object : ApiInterface {
            override fun onSuccess(bean: ResponseBean) {
                // The dialog is dismissed first, so an empty body that returns early still clears
                // it.
                this@Wallet2Activity.dismissLoadingDialog()
                if (TextUtils.isEmpty(bean.data)) return

                val index = GsonUtil.getInstance().fromJson(bean.data, RechargeIndex::class.java)
                if (index != null) {
                    tvMoney.text = index.balance
                    // SpanUtils rebuilds the whole text and replaces the plain balance just set: a
                    // 10sp "¥" followed by the balance at 16sp. For example, balance "12.50" shows
                    // ¥12.50, and a null or empty balance shows ¥0.00.
                    SpanUtils.with(tvMoney)
                            .append("¥").setFontSize(10, true)
                            .append(if (TextUtils.isEmpty(index.balance)) "0.00" else index.balance!!).setFontSize(16, true)
                            .create()
                }
            }

            // On failure only the dialog is closed, and tvMoney keeps whatever it showed before.
            override fun onFailed(bean: ResponseBean) {
                this@Wallet2Activity.dismissLoadingDialog()
            }
        })
    }
}
