/*
 * Lists invoices and opens each invoice's PDF, downloading it first when no local copy exists.
 * Each row shows the invoice number, the amount and the size of a cached file. Cached files live
 * in an "invoice" folder under the app's external files directory. Their names come from
 * getFileName, so setData, isCreateFile and onLookInvoice all resolve the same path for a given
 * URL. A click either opens InvoicePdfActivity with that path or starts DownloadUtil behind a
 * progress dialog. A successful download opens the viewer and rebinds the list so the size
 * appears.
 */
package com.brasato.jinhuiaia.adapter

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View

import androidx.appcompat.widget.AppCompatTextView

import com.blankj.utilcode.util.ToastUtils
import com.brasato.jinhuiaia.R
import com.brasato.jinhuiaia.activity.InvoicePdfActivity
import com.brasato.jinhuiaia.base.BaseHolder
import com.brasato.jinhuiaia.base.BaseMoreDataAdapter
import com.brasato.jinhuiaia.entity.InvoiceList
import com.brasato.jinhuiaia.utils.DownloadUtil
import com.brasato.jinhuiaia.utils.SystemUtil

import java.io.File

class InvoiceAdapter : BaseMoreDataAdapter<InvoiceList>() {
    override fun getItemLayoutId(): Int {
        return R.layout.item_invoice
    }

    override fun getHolder(itemView: View?): BaseHolder<*> {
        // itemView is force-unwrapped, so the base adapter must pass a non-null inflated view.
        return ViewHolder(itemView!!)
    }

    inner class ViewHolder(view: View) : BaseHolder<InvoiceList>(view) {

        /**
         * Kept on the holder so the download callbacks can update and dismiss the dialog built in
         * downFile.
         */
        var progressDialog: ProgressDialog? = null
        var tvInvoiceNum = view.findViewById<AppCompatTextView>(R.id.tvInvoiceNum)
        var tvMoney = view.findViewById<AppCompatTextView>(R.id.tvMoney)
        var tvSize = view.findViewById<AppCompatTextView>(R.id.tvSize)

        // Local folder where downloaded invoice PDFs are stored
        var path: String = itemView.context.getExternalFilesDir(null)!!.path.toString() + File.separator + "invoice"

        init {
            view.setOnClickListener {

                // layoutPosition indexes the base adapter's dataRange; the cast assumes every
                // element there is an InvoiceList.
                val invoiceList = dataRange[layoutPosition] as InvoiceList

                onLookInvoice(invoiceList, view.context)
            }
        }

        override fun setData(data: InvoiceList?) {
            super.setData(data)

            if (data == null) return

            tvInvoiceNum.text = data.fp_fphm
            // Prefixes the amount with the yuan sign, e.g. "12.50" shows as "¥12.50".
            tvMoney.text = "\u00a5${data.fp_kpje}"

            if (!TextUtils.isEmpty(data.fp_url_dwn)) {
                // A size is shown only when the file already exists locally; isCreateFile also
                // creates the folder as a side effect.
                if (isCreateFile(data.fp_url_dwn!!)) {

                    val fileFath = getFileFath(data.fp_url_dwn!!)
                    val file = File(fileFath)

                    tvSize.text = SystemUtil.formatFileSize(file.length())
                } else {
                    tvSize.text = ""
                }
            } else {
                tvSize.text = ""
            }
        }

        fun getFileName(url: String): String {
            var name = ""

            name = if (!TextUtils.isEmpty(url)) {
                // The name is the text between the last "/" before the first "?" and that "?". For example,
                // ".../inv/123.pdf?t=1" gives "123.pdf".
                if (url.contains("/") && url.contains("?")) {
                    url.substring(url.lastIndexOf("/", url.indexOf("?")) + 1, url.indexOf("?"))
                } else {
                    // Without both "/" and "?", everything after the last "/" is taken, or the
                    // whole URL when there is no "/", e.g. "a/b.pdf" gives "b.pdf".
                    url.substring(url.lastIndexOf("/") + 1, url.length)
                }
            } else {
                ""
            }

            if (TextUtils.isEmpty(name)) {
                name = System.currentTimeMillis().toString()
            }
            // Adds the extension to any name lacking it, e.g. "123" becomes "123.pdf".
            if (name.endsWith(".pdf").not()) {
                name += ".pdf"
            }
            return name
        }

        private fun createFolder() {
            val filePath = File(path)
            if (!filePath.exists()) {
                // mkdir creates only the final "invoice" level, under the directory the system
                // returned.
                filePath.mkdir()
            }
        }

        private fun getFileFath(url: String): String {
            return path + File.separator + getFileName(url)
        }

        private fun isCreateFile(url: String): Boolean {
            createFolder()

            val file = File(getFileFath(url))
            return file.exists()
        }

        /**
         * 查看发票
         */
        fun onLookInvoice(data: InvoiceList, context: Context) {
            // A null or empty URL shows a toast and returns, so nothing is opened or downloaded.
            if (TextUtils.isEmpty(data.fp_url_dwn)) {
                ToastUtils.showShort("发票未上传，请联系客服详询！")
                return
            }

            val url = data.fp_url_dwn ?: ""

            val name = getFileName(url)
            //判断目录是否存在
            createFolder()

            // The download target is path plus the same computed name, so a later click finds the
            // file here and opens it directly.
            if (isCreateFile(url)) {
                val intent = Intent(context, InvoicePdfActivity::class.java).apply {
                    putExtra("path", getFileFath(url))
                    putExtra("title", "发票")
                }
                context.startActivity(intent)
            } else {
                downFile(url, name, path, context)
            }
        }

        private fun downFile(url: String, fileName: String, fileDir: String, context: Context) {
            //创建下载对话框
            progressDialog = ProgressDialog(context)
            //设置对话框风格为进度条风格
            progressDialog!!.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL)
            progressDialog!!.setTitle("正在下载")
            progressDialog!!.setMessage("请稍后...")
            progressDialog!!.setProgress(0)
            // onDownloading writes its values straight into this 0 to 100 range.
            progressDialog!!.max = 100
            progressDialog!!.show()
            //点击进度框不消失
            progressDialog!!.setCancelable(false)

            DownloadUtil.getInst().initOkhttp().download(url, fileDir, fileName, object : DownloadUtil.OnDownloadListener {
                override fun onDownloadSuccess(file: File?) {
                    if (null != progressDialog && progressDialog!!.isShowing) {
                        progressDialog!!.dismiss()
                    }

                    // The dialog is dismissed before this check, so it closes even when no file
                    // comes back.
                    if (file == null || TextUtils.isEmpty(file.path)) return

                    val intent = Intent(context, InvoicePdfActivity::class.java).apply {
                        putExtra("path", file.path)
                        putExtra("title", "发票")
                    }
                    context.startActivity(intent)

                    // Rebinds the rows so setData reads the size of the newly saved file.
                    notifyDataSetChanged()

                }

                override fun onDownloading(progress: Int) {
                    progressDialog!!.progress = progress
                }

                // On failure the dialog is only dismissed, and no viewer is opened.
                override fun onDownloadFailed(e: Exception?) {
                    if (null != progressDialog && progressDialog!!.isShowing) {
                        progressDialog!!.dismiss()
                    }
                }
            })
        }
    }
}
