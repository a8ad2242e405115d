/*
 * Shows the wallet menu, whose buttons open the red-packet, points, withdrawal-record and invoice
 * screens, and the withdrawal screen with the last known balance. Each onResume starts page
 * tracking and fetches the balance again through GoodsModel into the balance field. onClickTiX
 * passes that field to WalletOutActivity with request code 101. Page tracking uses the same
 * wallet2Activity key as Wallet2Activity, so both screens report under one page name.
 */
package com.brasato.jinhuiaia.activity

import android.view.View
import android.widget.TextView
import com.baidu.mobstat.StatService
import com.brasato.jinhuiaia.R
import com.brasato.jinhuiaia.base.BaseActivity
import com.brasato.jinhuiaia.entity.RechargeIndex
import com.brasato.jinhuiaia.httpService.ApiInterface
import com.brasato.jinhuiaia.httpService.ResponseBean
import com.brasato.jinhuiaia.httpService.UMengCache
import com.brasato.jinhuiaia.model.GoodsModel
import com.brasato.jinhuiaia.utils.GsonUtil
import com.umeng.analytics.MobclickAgent

class WalletActivity : BaseActivity() {

    /**
     * Request code passed along with the balance when the withdrawal screen is started.
     */
    val code_get_data_again: Int = 101

    /**
     * Changed only by a successful balance response, so until the first one arrives the withdrawal
     * screen is opened with 0.0.
     */
    var balance : Double = 0.0

    var model: GoodsModel = GoodsModel()

    override fun getLayoutId(): Int {
        return R.layout.activity_wallet
    }

    override fun init() {
        super.init()

        val tvTitle = findViewById<TextView>(R.id.tv_title)
        tvTitle.text = "我的钱包"
    }

    override fun needImmersion(): Boolean {
        return true
    }

    override fun immersionStatusBarView(): View {
        return findViewById(R.id.view_statusBar)
    }

    override fun statusBarLight(): Boolean {
        return false
    }

    fun onClickPay(view: View) {

    }

    fun onClickZhmx(view: View) {

    }

    fun onClickRed(view: View) {
        launchActivityForLogin(RedPackageActivity::class.java)
    }

    fun onClickTiX(view: View) {
        // Passes the balance as it stands at the tap, so a tap before the resume request returns
        // sends the previous value.
        WalletOutActivity.startThis(this, balance, code_get_data_again)
    }

    fun onClickJiFen(view: View) {
        launchActivityForLogin(WalletIntegralActivity::class.java)
    }

    fun onClickTxjl(view: View) {
        launchActivityForLogin(WalletOutRecordActivity::class.java)
    }

    fun onClickZzfp(view: View) {
        launchActivityForLogin(InvoiceActivity::class.java)
    }

    override fun onResume() {
        super.onResume()
        MobclickAgent.onPageStart(UMengCache.wallet2Activity)
        StatService.onPageStart(this, UMengCache.wallet2Activity);
        // Reloads the balance on every resume, so the withdrawal limit follows a withdrawal.
        getBalance()
    }

    private fun getBalance() {
        // A true result from rechargeIndex() skips the request and leaves balance unchanged.
        // Unlike Wallet2Activity, no loading dialog is shown on either path.
        if (model.rechargeIndex()) return
        model.getResult(object : ApiInterface {
            override fun onSuccess(bean: ResponseBean) {
                val index = GsonUtil.getInstance().fromJson(bean.data, RechargeIndex::class.java)
                // A null balance or a non-numeric string becomes 0.0: "12.50" gives 12.5, while
                // "abc" or a missing balance gives 0.0.
                balance = index?.balance?.toDoubleOrNull() ?: 0.0
            }

            // Failures are ignored, so balance keeps its previous value.
            override fun onFailed(bean: ResponseBean) {}
        })
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPageEnd(UMengCache.wallet2Activity)
        StatService.onPageEnd(this, UMengCache.wallet2Activity);
    }
}
