/*
 * Shows a swipeable full-screen gallery of image URLs passed in the launch intent, with a page
 * counter and a download button. startTis packs the list and the start index into the intent, and
 * initView reads them back and feeds the pager adapter. On each page change the code updates
 * index, takes the file name from the URL, and then getPath checks whether that file already sits
 * in a fixed external-storage folder to set the button label; getFileName must run before getPath
 * because getPath builds imgFile from fileName. Tapping the button calls downFile for the visible
 * page's URL, which shows a blocking progress dialog and, on success, adds the image to the system
 * gallery.
 */
package com.brasato.jinhuiaia.activity

import android.app.Activity
import android.app.ProgressDialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.text.TextUtils

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.viewpager.widget.ViewPager

import com.baidu.mobstat.StatService
import com.brasato.jinhuiaia.R
import com.brasato.jinhuiaia.adapter.photoView2Adapter
import com.brasato.jinhuiaia.httpService.UMengCache
import com.brasato.jinhuiaia.utils.DownloadUtil
import com.umeng.analytics.MobclickAgent

import java.io.File

class PhotoViewStringActivity : AppCompatActivity() {

    /**
     * Download folder, rebuilt by getPath on every page change and passed to downFile as the save
     * directory.
     */
    var filePath = ""
    /**
     * Last path segment of the current page's URL, used both as the saved file's name and to test
     * whether it was already downloaded.
     */
    var fileName = ""
    lateinit var imgFile: File
    /**
     * Position of the page on screen, written by onPageSelected and read by the download click so
     * the visible image is the one saved.
     */
    var index = 0
    /**
     * Created anew for each download and dismissed by the success or failure callback.
     */
    var progressDialog: ProgressDialog? = null

    companion object {
        /**
         * The list goes in under "data" and the start position under "index"; initView asserts the
         * list is non-null, so callers must pass one.
         */
        fun startTis(activity: Activity, data: ArrayList<String>?, index: Int) {
            val intent = Intent(activity, PhotoViewStringActivity::class.java)
            val bundle = Bundle()
            bundle.putStringArrayList("data", data)
            intent.putExtras(bundle)
            intent.putExtra("index", index)
            activity.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_photo_view_string)
        initView()

    }

    fun initView() {
        index = intent.getIntExtra("index", 0)
        val data = intent.extras!!.getStringArrayList("data")!!
        val viewPager: ViewPager = findViewById(R.id.viewpager)
        val back: AppCompatImageView = findViewById(R.id.iv_back)
        val photoViewAdapter = photoView2Adapter()
        viewPager.setAdapter(photoViewAdapter)
        photoViewAdapter.setData(data)
        viewPager.setCurrentItem(index, false);
        //设置当前选中项，布尔值控制有没有滚动过渡动画
        val tvNumber: AppCompatTextView = findViewById(R.id.tv_number)
        // The counter is one-based, e.g. index 2 in a list of 5 shows "3/5".
        tvNumber.text = "${index + 1}/${data.size}"
        getFileName(data[index])
        getPath()

        back.setOnClickListener {
            finish()
        }
        viewPager.addOnPageChangeListener(object : androidx.viewpager.widget.ViewPager.OnPageChangeListener {

            override fun onPageScrollStateChanged(state: Int) {
                //滚动状态改变
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                //当页面被滚动时


            }

            override fun onPageSelected(position: Int) {
                //当新的页面被选中时
                this@PhotoViewStringActivity.index=position
                val tvNumber: AppCompatTextView = findViewById(R.id.tv_number)
                tvNumber.text = "${position + 1}/${data.size}"
                getFileName(data[position])
                getPath()
            }
        })
        val tvDownLoad: AppCompatTextView = findViewById(R.id.tv_download)
        tvDownLoad.setOnClickListener {
            // The label, not the file, decides whether to download; getPath and the success
            // callback keep it in step with whether the file exists.
            if (!TextUtils.equals(tvDownLoad.text,"已下载")){
                downFile(data[this@PhotoViewStringActivity.index],fileName,filePath)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        MobclickAgent.onPageStart(UMengCache.photoViewStringActivity)
        StatService.onPageStart(this, UMengCache.photoViewStringActivity)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPageEnd(UMengCache.photoViewStringActivity)
        StatService.onPageEnd(this, UMengCache.photoViewStringActivity)
    }

    private fun getPath() {
        val basePath = StringBuilder()
        // The folder is a fixed name directly under the external storage root and is created if
        // missing.
        basePath.append(Environment.getExternalStorageDirectory().path.toString())
        basePath.append(File.separator)
        basePath.append("123456")
        filePath = basePath.toString()
        val file = File(filePath)
        if (!file.exists()) {
            file.mkdirs()
        }
        val imgP = StringBuilder()
        imgP.append(file.path)
        imgP.append(File.separator)
        imgP.append(fileName)
        imgFile = File(imgP.toString())
        // The label is set on every call because the same button serves each page.
        if (imgFile.exists()) {
            val tvDownLoad: AppCompatTextView = findViewById(R.id.tv_download)
            tvDownLoad.text = "已下载"
        } else {
            val tvDownLoad: AppCompatTextView = findViewById(R.id.tv_download)
            tvDownLoad.text = "下载"
        }
    }

    private fun getFileName(path: String) {
        // E.g. "a/b/photo.jpg" gives "photo.jpg"; an empty path or one without "/" leaves fileName
        // at its previous value.
        if (!TextUtils.isEmpty(path) && path.contains("/")) {
            fileName = path.substring(path.lastIndexOf("/") + 1)
        }
    }

    private fun downFile(url: String, saveName: String, path: String) {
        progressDialog = ProgressDialog(this@PhotoViewStringActivity);
        progressDialog!!.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog!!.setTitle("正在下载");
        progressDialog!!.setMessage("请稍后...");
        progressDialog!!.setProgress(0);
        progressDialog!!.setMax(100);
        progressDialog!!.show();
        // Not cancelable, so the dialog stays until the success or failure callback dismisses it.
        progressDialog!!.setCancelable(false)
        DownloadUtil.getInst().initOkhttp()
            .download(url, path, saveName, object : DownloadUtil.OnDownloadListener {
                override fun onDownloadSuccess(file: File?) {
                    if (progressDialog != null && progressDialog!!.isShowing) {
                        progressDialog!!.dismiss()
                    }
                    if (file != null) {
                        val tvDownLoad: AppCompatTextView = findViewById(R.id.tv_download)
                        tvDownLoad.text = "已下载"
                        //把文件插入到系统图库，需要开启读写权限
                        try {
                            // Any exception from inserting into the media store is swallowed so
                            // the scan broadcast below still runs.
                            MediaStore.Images.Media.insertImage(
                                contentResolver,
                                file.absolutePath,
                                saveName,
                                null
                            )
                        } catch (e: Exception) {
                        }
                        //通知图库更新
                        val imgUri = Uri.fromFile(file)
                        val scannerIntent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, imgUri)
                        sendBroadcast(scannerIntent)
                    }
                }

                override fun onDownloading(progress: Int) {
                    // Progress is drawn against the maximum of 100 set above.
                    progressDialog!!.setProgress(progress);
                }

                override fun onDownloadFailed(e: Exception?) {
                    if (progressDialog != null && progressDialog!!.isShowing) {
                        progressDialog!!.dismiss()
                    }
                }
            })
    }
}
