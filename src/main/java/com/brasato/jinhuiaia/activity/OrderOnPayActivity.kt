/*
 * Shows a plain order screen: it colours the title bar, leaves the title blank and reports page
 * start and end to two analytics services under one fixed page name.
 */
package com.brasato.jinhuiaia.activity

import android.view.View

import com.baidu.mobstat.StatService
import com.brasato.jinhuiaia.R
import com.brasato.jinhuiaia.base.BaseActivity
import com.brasato.jinhuiaia.httpService.UMengCache
import com.umeng.analytics.MobclickAgent
import kotlinx.android.synthetic.main.activity_order_on_pay.*

class OrderOnPayActivity : BaseActivity() {
    override fun immersionStatusBarView(): View? {
        return findViewById<View>(R.id.view_statusBar)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_order_on_pay
    }

    override fun onResume() {
        super.onResume()
        // A fixed page name is used because the title text is always set to empty in initView.
        MobclickAgent.onPageStart(UMengCache.orderOnPayActivity)
        StatService.onPageStart(this, UMengCache.orderOnPayActivity)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPageEnd(UMengCache.orderOnPayActivity)
        StatService.onPageEnd(this, UMengCache.orderOnPayActivity)
    }

    override fun init() {
        super.init()
        initView()
    }

    private fun initView() {
        rly_title_.setBackgroundColor(resources.getColor(R.color.app_color_1054FF))
        // The title is set to empty text rather than a string resource.
        tv_title.text = ""
    }

    override fun statusBarLight(): Boolean {
        return false
    }

    override fun needImmersion(): Boolean {
        return true
    }

}
