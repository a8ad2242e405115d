/*
 * Shows a qualification-upload screen that only colours the title bar blue and sets its text. The
 * layout and immersive status bar come through BaseActivity hooks, and BaseActivity's init
 * triggers initView. Page start and end go to two analytics services on resume and pause.
 */
package com.brasato.jinhuiaia.activity

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.baidu.mobstat.StatService
import com.brasato.jinhuiaia.R
import com.brasato.jinhuiaia.base.BaseActivity
import com.brasato.jinhuiaia.httpService.UMengCache
import com.umeng.analytics.MobclickAgent

class QualificationUploadActivity:BaseActivity() {
    override fun immersionStatusBarView(): View =findViewById(R.id.view_statusBar)
    override fun needImmersion(): Boolean =true

    override fun statusBarLight(): Boolean =false
    override fun getLayoutId(): Int =R.layout.activity_qualification_upload

    override fun onResume() {
        super.onResume()
        MobclickAgent.onPageStart(UMengCache.qualificationUploadActivity)
        StatService.onPageStart(this, UMengCache.qualificationUploadActivity)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPageEnd(UMengCache.qualificationUploadActivity)
        StatService.onPageEnd(this, UMengCache.qualificationUploadActivity)
    }

    override fun init() {
        super.init()
        initView()
    }

    private fun initView(){
        val titleLayout:LinearLayout=findViewById(R.id.rly_title_)
        titleLayout.setBackgroundColor(resources.getColor(R.color.app_color_1054FF))
        val tvTitle:TextView=findViewById(R.id.tv_title)
        // The title reuses the string that names this page for analytics.
        tvTitle.text=UMengCache.qualificationUploadActivity
    }
}
