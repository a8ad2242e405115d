/*
 * Account security menu that shows the payment-password status and routes to the login-password
 * and payment-password screens. init runs initView before initListener. initView sets the title
 * bar colour, the title and the status label; initListener wires the two rows to
 * launchActivityForLogin. onResume and onPause report the page to both analytics services under
 * one name.
 */
package com.brasato.jinhuiaia.activity

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout

import com.baidu.mobstat.StatService
import com.brasato.jinhuiaia.R
import com.brasato.jinhuiaia.base.BaseActivity
import com.brasato.jinhuiaia.httpService.UMengCache
import com.umeng.analytics.MobclickAgent

/**
 * 账号安全
 */
class AccountSafeActivity : BaseActivity() {

    override fun immersionStatusBarView(): View = findViewById(R.id.view_statusBar)

    override fun init() {
        super.init()
        initView()
        initListener()
    }

    private fun initView() {
        findViewById<LinearLayout>(R.id.rly_title_).setBackgroundColor(resources.getColor(R.color.app_color_1054FF))
        findViewById<TextView>(R.id.tv_title).text = "账号安全"
        isUserPwd()
    }


    private fun initListener() {
        // Both rows open their screens through launchActivityForLogin rather than a plain
        // startActivity.
        findViewById<ConstraintLayout>(R.id.clPwd).setOnClickListener {
            launchActivityForLogin(UpdateLoginPwdActivity::class.java)
        }
        findViewById<ConstraintLayout>(R.id.clSafe).setOnClickListener {
            launchActivityForLogin(PayPwdActivity::class.java)
        }
    }

    private fun isUserPwd() {
        // Fixed text and colour are written with no condition, so the label reads the same on
        // every visit.
        findViewById<AppCompatTextView>(R.id.tvPayPwd).text="已启用支付密码"
        findViewById<AppCompatTextView>(R.id.tvPayPwd).setTextColor(resources.getColor(R.color.app_color_141414))
    }

    override fun onResume() {
        // The same page name is used in onPause, so start and end pair up for both services.
        super.onResume()
        //友盟统计
        MobclickAgent.onPageStart(UMengCache.accountSafeActivity)
        //百度统计
        StatService.onPageStart(this, UMengCache.accountSafeActivity)
    }

    override fun onPause() {
        super.onPause()
        //友盟统计
        MobclickAgent.onPageEnd(UMengCache.accountSafeActivity)
        //百度统计
        StatService.onPageEnd(this, UMengCache.accountSafeActivity)
    }

    override fun getLayoutId(): Int = R.layout.activity_account_safe

    override fun needImmersion(): Boolean =true

    override fun statusBarLight(): Boolean = false
}
