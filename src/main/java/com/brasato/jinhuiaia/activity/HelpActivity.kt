/*
 * Shows help content in a WebView. init sets the title, configures the WebView, then asks AppModel
 * for the help content. On success the response's data string is loaded as a URL; on failure only
 * the loading dialog closes. Page views are reported to UMeng and Baidu analytics in onResume and
 * onPause.
 */
package com.brasato.jinhuiaia.activity

import android.os.Build
import android.view.View
import android.webkit.WebSettings

import com.baidu.mobstat.StatService
import com.brasato.jinhuiaia.R
import com.brasato.jinhuiaia.base.BaseActivity
import com.brasato.jinhuiaia.httpService.ApiInterface
import com.brasato.jinhuiaia.httpService.ResponseBean
import com.brasato.jinhuiaia.httpService.UMengCache
import com.brasato.jinhuiaia.model.AppModel
import com.brasato.jinhuiaia.utils.TheWebViewClient
import com.umeng.analytics.MobclickAgent
import kotlinx.android.synthetic.main.activity_help.*

class HelpActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_help

    override fun needImmersion(): Boolean = true

    override fun statusBarLight(): Boolean = false

    override fun immersionStatusBarView(): View? = view_statusBar

    override fun onResume() {
        super.onResume()

        // Both services get the same key for start and end, which keeps each visit paired with its
        // onPause call.
        MobclickAgent.onPageStart(UMengCache.helpActivity)
        StatService.onPageStart(this, UMengCache.helpActivity)
    }

    override fun onPause() {
        super.onPause()

        MobclickAgent.onPageEnd(UMengCache.helpActivity)
        StatService.onPageEnd(this, UMengCache.helpActivity)

    }

    override fun init() {
        super.init()

        /******************************view******************************/
        tv_title.text = "帮助中心"

        /******************************data******************************/
        initView()
        getData()
    }

    private fun initView(){
        // All settings are applied before getData runs, so they are in place by the time the URL
        // loads.
        var webSettings = webView.settings
        webSettings.loadsImagesAutomatically = true
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Keeps http resources from loading inside https pages.
            webSettings.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
        }
        webSettings.blockNetworkImage = false
        webSettings.defaultTextEncodingName = "utf-8"
        webView.webViewClient = TheWebViewClient(webView)
        webSettings.builtInZoomControls = false // 不显示缩放按钮
        webSettings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS
        // Wide viewport is off while overview mode is on, combined with the NARROW_COLUMNS layout
        // set just above.
        webSettings.useWideViewPort = false
        webSettings.loadWithOverviewMode = true
        webSettings.savePassword = true
        webSettings.saveFormData = true
        webSettings.javaScriptEnabled = true
        webSettings.setGeolocationEnabled(true)
        webSettings.setGeolocationDatabasePath("/data/data/org.itri.html5webview/databases/")
        webSettings.domStorageEnabled = true
    }

    private fun getData(){
        // A new AppModel is created on each call, and the callback is registered on the same
        // instance that issued getHelp.
        var appMode = AppModel()
        // A true result ends the method before any dialog or callback is set up.
        if(appMode.getHelp()){
            return
        }
        showLoadingDialog()
        appMode.getResult(object :ApiInterface{
            override fun onSuccess(bean: ResponseBean) {
                dismissLoadingDialog()
                // bean.data is used directly as the page address; on failure nothing is loaded, so
                // the WebView keeps its previous content.
                webView.loadUrl(bean.data)
            }

            override fun onFailed(bean: ResponseBean) {
                dismissLoadingDialog()
            }
        })
    }
}
