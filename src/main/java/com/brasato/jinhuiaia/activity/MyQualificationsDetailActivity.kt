/*
 * Shows a qualifications detail page whose single vertical list holds nine placeholder rows. init
 * sets the title and the list in initView, no data is fetched, and the list has no divider.
 */
package com.brasato.jinhuiaia.activity

import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.baidu.mobstat.StatService
import com.brasato.jinhuiaia.R
import com.brasato.jinhuiaia.adapter.QualificationsDetailAdapter
import com.brasato.jinhuiaia.base.BaseActivity
import com.brasato.jinhuiaia.httpService.UMengCache
import com.umeng.analytics.MobclickAgent

import kotlinx.android.synthetic.main.activity_my_qualifications_detail.*

class MyQualificationsDetailActivity : BaseActivity() {
    override fun getLayoutId() = R.layout.activity_my_qualifications_detail

    override fun needImmersion() = true

    override fun immersionStatusBarView(): View? = findViewById(R.id.view_statusBar)

    override fun statusBarLight() = false

    override fun onResume() {
        super.onResume()
        // Paired with onPause under the same key, which is also used as the page title.
        MobclickAgent.onPageStart(UMengCache.myQualificationsDetailActivity)
        StatService.onPageStart(this, UMengCache.myQualificationsDetailActivity)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPageEnd(UMengCache.myQualificationsDetailActivity)
        StatService.onPageEnd(this, UMengCache.myQualificationsDetailActivity)
    }

    override fun init() {
        super.init()
        initView()
        initListener()
    }

    private fun initView() {
        rly_title_.setBackgroundColor(resources.getColor(R.color.app_color_1054FF))
        tv_title.text = UMengCache.myQualificationsDetailActivity

        val context = this
        rvContent.layoutManager = LinearLayoutManager(context).apply {
            orientation = LinearLayoutManager.VERTICAL
        }
        rvContent.adapter = QualificationsDetailAdapter().apply {
            // Nine empty strings produce nine placeholder rows with no real content.
            addDataRange(mutableListOf("", "", "", "", "", "", "", "", ""))
        }
    }

    private fun initListener() {

    }
}
