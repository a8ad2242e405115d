/*
 * Shows the account security screen, where the one working row shows whether a payment password is
 * enabled. On init the title is set and getData asks PassWordModel for the status. The callback of
 * that request and a later RESULT_OK from AccountPayPwActivity both write the same tv_pay_pw view.
 * Its selected flag serves as the stored on/off state, which onClickPayPw reads back. onResume and
 * onPause pair page-start and page-end calls for the two analytics SDKs under one page key.
 */
package com.brasato.jinhuiaia.activity

import android.content.Intent
import android.view.View
import android.widget.TextView

import com.baidu.mobstat.StatService
import com.brasato.jinhuiaia.R
import com.brasato.jinhuiaia.base.BaseActivity
import com.brasato.jinhuiaia.httpService.ApiInterface
import com.brasato.jinhuiaia.httpService.ResponseBean
import com.brasato.jinhuiaia.httpService.UMengCache
import com.brasato.jinhuiaia.model.PassWordModel
import com.umeng.analytics.MobclickAgent

class AccountActivity : BaseActivity() {

    /**
     * getData calls isPayPassWord and then getResult on this one instance, in that order.
     */
    val model = PassWordModel()


    override fun immersionStatusBarView(): View {
        return findViewById(R.id.view_statusBar)
    }
    override fun needImmersion(): Boolean {
        return true
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_account
    }

    override fun statusBarLight(): Boolean {
        return false
    }

    override fun init() {
        super.init()
        findViewById<TextView>(R.id.tv_title).text = "账户安全"
        getData()
    }

    private fun getData() {
        // A true result ends here, so no callback is attached and tv_pay_pw keeps its layout text.
        if (model.isPayPassWord()) return
        model.getResult(object : ApiInterface {
            override fun onSuccess(bean: ResponseBean) {
                // Only the exact string "1" counts as enabled; any other data, and any failure,
                // shows the enable prompt with selection cleared.
                if (bean.data == "1"){
                    findViewById<TextView>(R.id.tv_pay_pw).text = "已启用支付密码"
                    findViewById<TextView>(R.id.tv_pay_pw).isSelected = true
                }else{
                    findViewById<TextView>(R.id.tv_pay_pw).text = "启用支付密码"
                    findViewById<TextView>(R.id.tv_pay_pw).isSelected = false
                }
            }

            override fun onFailed(bean: ResponseBean) {
                findViewById<TextView>(R.id.tv_pay_pw).text = "启用支付密码"
                findViewById<TextView>(R.id.tv_pay_pw).isSelected = false
            }

        })
    }

    override fun onResume() {
        super.onResume()
        MobclickAgent.onPageStart(UMengCache.accountActivity);
        StatService.onPageStart(this, UMengCache.accountActivity);
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPageEnd(UMengCache.accountActivity);
        StatService.onPageEnd(this, UMengCache.accountActivity);
    }

    fun onClickAuth(v: View) {
    }

    fun onClickPhone(v: View) {
    }

    fun onClickEmail(v: View) {
    }

    fun onClickChangePassWord(v: View) {
        launchActivity(ChangePassWordActivity::class.java)
    }

    fun onClickPayPw(v: View) {
        // The selected flag set by getData or onActivityResult tells AccountPayPwActivity whether
        // a password already exists; 101 is the request code matched in onActivityResult.
        if (findViewById<TextView>(R.id.tv_pay_pw).isSelected){
            AccountPayPwActivity.startThis(this,true,101,"")
        }else{
            AccountPayPwActivity.startThis(this, false,101,"")
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK for request 101 flips the row to enabled, locally and without asking the
        // server again; any other result leaves it unchanged.
        if (RESULT_OK == resultCode) {
            when (requestCode) {
                101 -> {
                    findViewById<TextView>(R.id.tv_pay_pw).text = "已启用支付密码"
                    findViewById<TextView>(R.id.tv_pay_pw).isSelected = true
                }
            }
        }
    }
}
