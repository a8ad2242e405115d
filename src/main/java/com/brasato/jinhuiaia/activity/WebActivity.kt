/*
 * Shows a web page in a WebView, with its title from the "title" extra and its address from the
 * "url" extra. JavaScript is on. While the screen is visible, the page is reported under its title
 * to two analytics services.
 */
package com.brasato.jinhuiaia.activity

import android.content.Context
import android.content.Intent
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView

import com.baidu.mobstat.StatService
import com.brasato.jinhuiaia.R
import com.brasato.jinhuiaia.base.BaseActivity
import com.umeng.analytics.MobclickAgent

/**
 * 网页：shows the page at the "url" extra under the "title" extra.
 */
class WebActivity : BaseActivity() {
    /**
     * Kept when no title extra is given, and also used as the page name for analytics.
     */
    var title = "网页"

    override fun getLayoutId(): Int {
        return R.layout.activity_web
    }

    override fun init() {
        super.init()
        title = intent.getStringExtra("title") ?: title
        findViewById<TextView>(R.id.tv_title).text = title
        val webView = findViewById<WebView>(R.id.webView)
        webView.settings.javaScriptEnabled = true
        // A plain WebViewClient keeps links loading inside this WebView instead of handing them to
        // another app.
        webView.webViewClient = WebViewClient()
        webView.loadUrl(intent.getStringExtra("url") ?: "")
    }

    override fun onResume() {
        super.onResume()
        // Start here and end in onPause, so each visible stretch of the screen is reported as one
        // page view.
        MobclickAgent.onPageStart(title)
        StatService.onPageStart(this, title)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPageEnd(title)
        StatService.onPageEnd(this, title)
    }

    companion object {
        fun startWebActivity(context: Context, title: String?, url: String?) {
            val intent = Intent(context, WebActivity::class.java)
            intent.putExtra("title", title)
            intent.putExtra("url", url)
            context.startActivity(intent)
        }
    }
}
