/*
 * Binds Goods items into order rows and lets the user open a drug test report PDF for each item.
 * OrderGoodsAdapter supplies the row layout and builds a ViewHolder for each row, and its isGone
 * flag decides whether the certificate button is shown. ViewHolder.setData fills in the image,
 * name, spec, validity, unit price with quantity, subtotal, factory and a redeem tag. A tap on the
 * certificate button reads the current item by layout position. onCertificate then either opens a
 * PDF already stored in the app's external certificate folder in InvoicePdfActivity, or hands over
 * to downFile, which downloads it behind a progress dialog and opens it on success.
 */
package com.brasato.jinhuiaia.adapter

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView

import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.ToastUtils
import com.brasato.jinhuiaia.R
import com.brasato.jinhuiaia.activity.InvoicePdfActivity
import com.brasato.jinhuiaia.base.BaseHolder
import com.brasato.jinhuiaia.base.BaseMoreDataAdapter
import com.brasato.jinhuiaia.cache.AppCache
import com.brasato.jinhuiaia.entity.Goods
import com.brasato.jinhuiaia.utils.DownloadUtil
import com.brasato.jinhuiaia.utils.StringUtil
import com.brasato.jinhuiaia.utils.TimeUtil
import com.brasato.jinhuiaia.utils.glide.GlideUtils

import java.io.File

/**
 * isGone is a var that is read at bind time, so changing it affects rows bound afterwards, not
 * rows already on screen.
 */
class OrderGoodsAdapter(var isGone: Boolean) : BaseMoreDataAdapter<Goods?>() {

    override fun getItemLayoutId(): Int {
        return R.layout.item_order_goods
    }

    override fun getHolder(itemView: View?): BaseHolder<*> {
        return ViewHolder(itemView!!)
    }

    /**
     * It is an inner class so it can read the adapter's isGone flag and dataRange list.
     */
    inner class ViewHolder(view: View) : BaseHolder<Goods?>(view) {
        var ivImage: AppCompatImageView = view.findViewById(R.id.ivImage)
        var ivNoGoods: AppCompatImageView = view.findViewById(R.id.ivNoGoods)
        var tvName: AppCompatTextView = view.findViewById(R.id.tvName)
        var tvSpec: AppCompatTextView = view.findViewById(R.id.tvSpec)
        var tvTime: AppCompatTextView = view.findViewById(R.id.tvTime)
        var tvMoney: AppCompatTextView = view.findViewById(R.id.tvMoney)
        var tvNum: AppCompatTextView = view.findViewById(R.id.tvNum)
        var tvCompany: AppCompatTextView = view.findViewById(R.id.tvCompany)
        var tvReplace: AppCompatTextView = view.findViewById(R.id.tvReplace)
        var tvCertificate: AppCompatTextView = view.findViewById(R.id.tvCertificate)
        /**
         * Holds the dialog of the latest download started from this row; the download listener
         * callbacks update or dismiss whatever dialog it holds.
         */
        var progressDialog: ProgressDialog? = null

        override fun setData(data: Goods?) {
            super.setData(data)
            data?.let {
                if (isGone) {
                    tvCertificate.visibility = View.GONE
                } else {
                    tvCertificate.visibility = View.VISIBLE
                }
                GlideUtils.getInstance().loadImage(ivImage, GlideUtils.replaceUrl(it.url), AppCache.getNormal(), ivImage.context)
                tvName.text = it.product_name
                tvSpec.text = it.norm
                // The validity string is parsed to a long with isValidDateToLong (second argument
                // 0) three times here. When judgeTimeNow returns true, the formatted date is
                // tinted with the hint colour; otherwise it is set as plain text.
                if (TimeUtil.judgeTimeNow(TimeUtil.isValidDateToLong(it.validity, 0))) {
                    SpanUtils.with(tvTime).append("有效期:" + TimeUtil.getDateNohh(TimeUtil.isValidDateToLong(it.validity, 0))).setForegroundColor(tvTime.resources.getColor(R.color.hint)).create()
                } else {
                    tvTime.text = "有效期：" + TimeUtil.getDateNohh(TimeUtil.isValidDateToLong(it.validity, 0))
                }
                // Fall back to the purchase price, then to zero, when no sale price is set
                if (TextUtils.isEmpty(it.sale_price)) {
                    if (!TextUtils.isEmpty(it.purchase_price)) {
                        // The fallback is written back into the Goods object, so the item in the
                        // list keeps the replaced sale_price after this bind.
                        it.sale_price = it.purchase_price
                    } else {
                        it.sale_price = "0.0"
                    }
                }
                // A non-empty spec_price takes priority over sale_price for the unit price, which
                // is shown in red and followed by the quantity in grey.
                SpanUtils.with(tvNum)
                        .append("¥" + (if (!TextUtils.isEmpty(it.spec_price)) it.spec_price else it.sale_price)).setForegroundColor(tvTime.resources.getColor(R.color.app_color_E62921))
                        .append("*" + it.qty + "　(数量)").setForegroundColor(tvTime.resources.getColor(R.color.app_color_7C7C7C)).create()
                // Uses the same price choice as above, multiplied by qty as floats; for spec_price
                // "12.5" and qty "2", the value 25.0 goes to StringUtil.doubleto2.
                tvMoney.text = "　　小计: ¥" + StringUtil.doubleto2(if (!TextUtils.isEmpty(it.spec_price)) it.spec_price.toFloat() * it.qty.toFloat() else it.sale_price.toFloat() * it.qty.toFloat())
                tvCompany.text = it.factory
                // When redeem_des is empty, the tag falls back to a default label; the tag is
                // shown only when is_redeem equals 1.
                tvReplace.text = if (TextUtils.isEmpty(it.redeem_des)) "换购" else it.redeem_des
                if (it.is_redeem == 1) {
                    tvReplace.visibility = View.VISIBLE
                } else {
                    tvReplace.visibility = View.GONE
                }
            }
        }

        init {
            tvCertificate.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // The item is looked up by layoutPosition at click time, so the listener set
                    // once in init serves whatever item the recycled row currently holds. The file
                    // name joins product_name, an underscore, depot_product_id and ".pdf", for
                    // example "A_42.pdf".
                    if (dataRange[layoutPosition] != null) {
                        onCertificate(v.context, (dataRange[layoutPosition] as Goods).drugtestreport, (dataRange[layoutPosition] as Goods).product_name + "_" + (dataRange[layoutPosition] as Goods).depot_product_id + ".pdf")
                    }
                }
            })
        }

        // Opens the cached drug test report, downloading it first if it is not stored yet
        fun onCertificate(context: Context?, downloadUrl: String?, fileName: String?) {
            // An empty or null URL stops here with a toast, before any folder is created.
            if (TextUtils.isEmpty(downloadUrl)) {
                ToastUtils.showShort("药检报告未上传，请联系客服详询！")
                return
            }
            // getExternalFilesDir returns null when shared storage is unavailable; this check
            // comes before the later !! on the same call.
            if (context!!.getExternalFilesDir(null) == null) {
                ToastUtils.showShort("请打开存储读写权限")
                return
            }
            val path = context.getExternalFilesDir(null)!!.path.toString() + File.separator + "certificate"
            val file = File(path)
            if (!file.exists()) {
                // mkdir creates only the certificate folder itself, relying on its parent, the
                // external files directory checked above, to exist.
                file.mkdir()
            }
            val realPath = path + File.separator + fileName
            val local = File(realPath)
            // A file with the same name is reused without checking its contents, so each product
            // name and id pair is downloaded only while no such file exists.
            if (local.exists()) {
                val intent = Intent(context, InvoicePdfActivity::class.java)
                intent.putExtra("path", realPath)
                intent.putExtra("title", "药检报告")
                context.startActivity(intent)
            } else {
                downFile(context, downloadUrl, fileName, path)
            }
        }

        private fun downFile(context: Context?, url: String?, fileName: String?, path: String?) {
            // Each download creates a new dialog and stores it in the field, replacing any earlier
            // reference.
            progressDialog = ProgressDialog(context)
            progressDialog!!.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL)
            progressDialog!!.setTitle("正在下载")
            progressDialog!!.setMessage("请稍后...")
            progressDialog!!.progress = 0
            progressDialog!!.max = 100
            progressDialog!!.show()
            progressDialog!!.setCancelable(false)
            // The URL, target folder and file name are passed on; the listener below receives
            // progress, the saved file or the error.
            DownloadUtil.getInst().initOkhttp().download(url, path, fileName, object : DownloadUtil.OnDownloadListener {
                override fun onDownloadSuccess(file: File?) {
                    if (progressDialog != null && progressDialog!!.isShowing) {
                        progressDialog!!.dismiss()
                    }
                    // The report opens from the path of the file the downloader returned, not the
                    // path built in onCertificate.
                    if (file != null && !TextUtils.isEmpty(file.path)) {
                        val intent = Intent(context, InvoicePdfActivity::class.java)
                        intent.putExtra("path", file.path)
                        intent.putExtra("title", "药检报告")
                        context!!.startActivity(intent)
                    }
                }

                override fun onDownloading(progress: Int) {
                    // Progress is set directly on a 0 to 100 scale, matching the max set above.
                    progressDialog!!.progress = progress
                }

                // On failure the dialog is closed and a short message is shown.
                override fun onDownloadFailed(e: Exception?) {
                    if (progressDialog != null && progressDialog!!.isShowing) {
                        progressDialog!!.dismiss()
                    }
                    ToastUtils.showShort("药检报告下载失败，请稍后重试")
                }
            })
        }
    }

}
