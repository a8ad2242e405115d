/*
 * Shows a qualification-update screen: a blue title bar and a vertical, divider-separated list.
 * Layout and immersive status bar come from BaseActivity hooks. BaseActivity's init calls
 * initView, which sets up the title and list. The adapter receives nine empty strings, so it draws
 * nine rows with no content from this screen. Page start and end are reported to two analytics
 * services on resume and pause.
 */
package com.brasato.jinhuiaia.activity

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.baidu.mobstat.StatService
import com.brasato.jinhuiaia.R
import com.brasato.jinhuiaia.adapter.QualificationUpdateAdapter
import com.brasato.jinhuiaia.base.BaseActivity
import com.brasato.jinhuiaia.httpService.UMengCache
import com.brasato.jinhuiaia.view.Recycler.EmptyRecyclerView
import com.brasato.jinhuiaia.view.Recycler.divider.HorizontalDividerItemDecoration
import com.umeng.analytics.MobclickAgent

class QualificationUpdateActivity:BaseActivity() {
    /**
     * The layout's status-bar placeholder view is handed to BaseActivity for the immersive status
     * bar.
     */
    override fun immersionStatusBarView(): View =findViewById(R.id.view_statusBar)

    override fun needImmersion(): Boolean =true
    override fun statusBarLight(): Boolean =false
    override fun getLayoutId(): Int =R.layout.activity_qualification_update

    override fun onResume() {
        super.onResume()
        MobclickAgent.onPageStart(UMengCache.qualificationUpdateActivity)
        StatService.onPageStart(this, UMengCache.qualificationUpdateActivity)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPageEnd(UMengCache.qualificationUpdateActivity)
        StatService.onPageEnd(this, UMengCache.qualificationUpdateActivity)
    }

    override fun init() {
        super.init()
        initView()
    }

    private fun initView(){
        val titleLayout:LinearLayout=findViewById(R.id.rly_title_)
        titleLayout.setBackgroundColor(resources.getColor(R.color.app_color_1054FF))
        val tvTitle:TextView=findViewById(R.id.tv_title)
        // The title text reuses the same string that names this page for analytics.
        tvTitle.text=UMengCache.qualificationUpdateActivity
        val layoutManage=LinearLayoutManager(this)
        layoutManage.orientation=LinearLayoutManager.VERTICAL
        val rvList:EmptyRecyclerView= findViewById(R.id.rvContent)
        rvList.layoutManager=layoutManage
        // Rows are separated by 2-unit light grey dividers.
        val divider=HorizontalDividerItemDecoration.Builder(this).color(resources.getColor(R.color.app_color_ECECEC)).space(2).build()
        findViewById<EmptyRecyclerView>(R.id.rvContent).addItemDecoration(divider)
        val adapter=QualificationUpdateAdapter()
        findViewById<EmptyRecyclerView>(R.id.rvContent).adapter=adapter
        // Nine empty strings give nine placeholder rows, one per item.
        val data= mutableListOf<String>("","","","","","","","","")
        adapter.addDataRange(data)
    }
}
