/*
 * Shows the detail screen for one News item that is handed in through the intent. Opening and
 * leaving the page are reported to two analytics services under the same page key. On start, the
 * screen reads the item and asks NewsModel for the result while a loading dialog is shown. The
 * companion starters are the way to launch it with the required extra.
 */
package com.brasato.jinhuiaia.activity

import android.content.Intent
import android.view.View
import android.widget.TextView

import com.baidu.mobstat.StatService
import com.brasato.jinhuiaia.R
import com.brasato.jinhuiaia.base.BaseActivity
import com.brasato.jinhuiaia.base.BasicActivity
import com.brasato.jinhuiaia.entity.News
import com.brasato.jinhuiaia.httpService.ApiInterface
import com.brasato.jinhuiaia.httpService.ResponseBean
import com.brasato.jinhuiaia.httpService.UMengCache
import com.brasato.jinhuiaia.model.NewsModel
import com.umeng.analytics.MobclickAgent

class NewsDetailActivity : BaseActivity() {
    override fun immersionStatusBarView(): View =findViewById(R.id.view_statusBar)
    override fun onResume() {
        super.onResume()
        // Page start and end must be paired under the same key in onResume and onPause, so each
        // visit is timed by both services.
        MobclickAgent.onPageStart(UMengCache.newsDetailActivity)
        StatService.onPageStart(this, UMengCache.newsDetailActivity)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPageEnd(UMengCache.newsDetailActivity)
        StatService.onPageEnd(this, UMengCache.newsDetailActivity)
    }

    override fun init() {
        super.init()
        val tvTitle: TextView = findViewById(R.id.tv_title)
        tvTitle.text="消息详情"
        // The cast needs the "data" extra to be a News object, which startThis puts in. Launching
        // without it fails here.
        val news: News = intent.getSerializableExtra("data") as News
        getData(news)
    }

    fun getData(news: News){
        val model: NewsModel = NewsModel()
        // The loading dialog is shown before the request and closed in the failure callback.
        showLoadingDialog()
        model.getResult(object : ApiInterface{
            override fun onFailed(bean: ResponseBean) {
                dismissLoadingDialog()
            }

            override fun onSuccess(bean: ResponseBean) {
            }

        })
    }

    override fun getLayoutId(): Int = R.layout.activity_news_detail

    override fun needImmersion(): Boolean =true

    override fun statusBarLight(): Boolean =false

    companion object{
        fun startThis(activity: BasicActivity, data: News){
            val intent = Intent(activity,NewsDetailActivity::class.java)
            intent.putExtra("data",data)
            activity.startActivity(intent)
        }

        /**
         * Same as the overload above, but it starts the screen for a result with the caller's
         * request code.
         */
        fun startThis(activity: BasicActivity, data: News, code: Int){
            val intent = Intent(activity,NewsDetailActivity::class.java)
            intent.putExtra("data",data)
            activity.startActivityForResult(intent,code)
        }
    }
}
