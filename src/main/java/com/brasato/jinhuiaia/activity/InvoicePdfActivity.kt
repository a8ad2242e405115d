/*
 * Shows a local PDF, whose path and screen title come from the "path" and "title" intent extras,
 * and lets the user share that file. The activity registers itself as the viewer's page-change,
 * load and page-error listener. onPageChanged stores the current page in pageNum, and that field
 * is passed as the viewer's default page. onClickRight2 sends the file to a system chooser through
 * ACTION_SEND. Page statistics are keyed by the passed title rather than by a fixed name.
 */
package com.brasato.jinhuiaia.activity

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import android.view.View

import com.baidu.mobstat.StatService
import com.brasato.jinhuiaia.R
import com.brasato.jinhuiaia.base.BaseActivity
import com.brasato.jinhuiaia.utils.UpdateFileProvider
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle
import com.github.barteksc.pdfviewer.util.FitPolicy
import kotlinx.android.synthetic.main.activity_invoice_pdf.*

import java.io.File

class InvoicePdfActivity : BaseActivity(), OnPageChangeListener, OnLoadCompleteListener, OnPageErrorListener {
    /**
     * Starts at 0, so the first load opens the first page.
     */
    var pageNum = 0
    var filePath = ""
    var title = ""
    override fun immersionStatusBarView(): View? {
        return view_statusBar
    }

    override fun needImmersion(): Boolean {
        return true
    }

    override fun statusBarLight() = false

    override fun init() {
        super.init()
        filePath = intent.getStringExtra("path")
        title = intent.getStringExtra("title")
        rly_title_.setBackgroundColor(resources.getColor(R.color.app_color_1054FF))
        tv_title.text = title
        ib_right.setBackgroundResource(R.mipmap.icon_share_white)
        // The share button is shown before the file checks, so it appears even when no PDF is
        // rendered.
        ib_right.visibility = View.VISIBLE
        // An empty path or a missing file leaves the viewer blank, with the title bar already set
        // up.
        if (TextUtils.isEmpty(filePath)) {
            return
        }
        val file = File(filePath)
        if (!file.exists()) {
            return
        }
        // FitPolicy.BOTH scales each page to fit both the width and the height, and the scroll
        // handle gives a draggable page indicator.
        pdfView.fromFile(file)
                .defaultPage(pageNum)
                .onPageChange(this)
                .enableAnnotationRendering(true)
                .onLoad(this)
                .scrollHandle(DefaultScrollHandle(this))
                .spacing(10) // in dp
                .onPageError(this)
                .pageFitPolicy(FitPolicy.BOTH)
                .load()
    }

    /**
     * Left empty on purpose: the load count and page errors are not acted on.
     */
    override fun loadComplete(nbPages: Int) {

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_invoice_pdf
    }


    override fun onPageError(page: Int, t: Throwable?) {

    }

    fun onClickRight2(view: View) {
        if (TextUtils.isEmpty(filePath)) {
            return
        }
        var uri: Uri? = null
        uri = if (Build.VERSION.SDK_INT >= 24) {
            // From API 24 on, a content URI from the FileProvider is required
            UpdateFileProvider.getUriForFile(this, "com.brasato.jinhuiaia.update.provider", File(filePath))
        } else {
            Uri.fromFile(File(filePath))
        }
        val share = Intent()
        share.action = Intent.ACTION_SEND
        // These flags give the receiving app access to the content URI from the provider for this
        // share.
        share.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        share.putExtra(Intent.EXTRA_STREAM, uri)
        share.type = "application/*"
        val intent = Intent.createChooser(share, "分享到：")
        startActivity(intent)
    }

    override fun onPageChanged(page: Int, pageCount: Int) {
        pageNum = page
    }

    override fun onResume() {
        super.onResume()
        // Using the title as the page key groups the statistics by whatever title the caller
        // passed.
        StatService.onPageStart(this, title)
    }

    override fun onPause() {
        super.onPause()
        StatService.onPageEnd(this, title)
    }
}
