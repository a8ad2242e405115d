/*
 * Downloads a URL into a file on OkHttp's background dispatcher and reports progress, success or
 * failure to a listener. One shared instance comes from getInst(). initOkhttp() must run before
 * download(), because download dereferences the client with !!. Each initOkhttp call replaces the
 * client with one whose connect and read timeouts are one hour. download enqueues the request,
 * creates the target directory if needed, streams the body into the file and tries to close both
 * streams in every case.
 */
package com.brasato.jinhuiaia.utils

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.util.concurrent.TimeUnit

import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

/**
 * @Description 下载管理器
 */

class DownloadUtil private constructor() {
    /**
     * Null until initOkhttp() is called.
     */
    private var okHttpClient: OkHttpClient? = null

    companion object {
        private var instance: DownloadUtil? = null
        /**
         * Creates the instance on first use and returns that same instance afterwards.
         */
        fun getInst(): DownloadUtil = getInstance()!!

        //获取单例
        private fun getInstance(): DownloadUtil? {
            if (instance == null) {
                instance =
                    DownloadUtil()
            }
            return instance
        }
    }

    fun initOkhttp(): DownloadUtil {
        //初始化
        okHttpClient = OkHttpClient.Builder()
            .connectTimeout(1, TimeUnit.HOURS)
            .readTimeout(1, TimeUnit.HOURS)
            .build()
        // Returns the shared instance so calls can be chained, as in
        // getInst().initOkhttp().download(...).
        return getInst()
    }

    fun download(
        url: String?,
        destFileDir: String?,
        destFileName: String?,
        listener: OnDownloadListener
    ) {
        //开始请求
        val request: Request = Request.Builder().url(url!!).build()
        // Callbacks run on OkHttp's dispatcher thread, not the main thread, so listeners that
        // update the UI must switch threads themselves.
        okHttpClient!!.newCall(request).enqueue(object : Callback {
            //请求失败，回调给监听器
            override fun onFailure(call: Call, e: IOException) {
                listener.onDownloadFailed(e)
            }

            //请求成功，写入文件并回调给监听器
            override fun onResponse(call: Call, response: Response) {
                var inputStream: InputStream? = null
                // Copies in 2048-byte chunks and, when the length is known, reports a percentage
                // after each chunk. For example 512 of 2048 bytes gives 25.
                val buf = ByteArray(2048)
                var len = 0
                var fos: FileOutputStream? = null
                // 储存下载文件的目录
                val dir = File(destFileDir)

                //不存在就先创建
                if (!dir.exists()) {
                    dir.mkdirs()
                }
                //文件从这加入
                val file = File(dir, destFileName)
                try {
                    inputStream = response.body()!!.byteStream()
                    // A non-2xx response becomes an IOException. It reaches onDownloadFailed
                    // through the catch below before the output file is opened, so no error body
                    // is written to the file.
                    if (!response.isSuccessful) {
                        throw IOException("HTTP " + response.code())
                    }
                    //总长度
                    val total = response.body()!!.contentLength()
                    //当前进度
                    var current: Long = 0

                    //开始输出流
                    fos = FileOutputStream(file)
                    //写入本地文件
                    while (inputStream.read(buf).also { len = it } != -1) {
                        //写
                        fos.write(buf, 0, len)
                        //计算长度
                        current += len.toLong()

                        //回调进度
                        if (total > 0) {
                            listener.onDownloading((current * 1.0f / total * 100).toInt())
                        }
                    }

                    //结束流
                    fos.flush()

                    //回调下载成功
                    listener.onDownloadSuccess(file)
                } catch (e: Exception) {
                    // Any failure here reports onDownloadFailed, including a null body (the !!
                    // throws) or a write error, and a partly written file stays on disk.
                    listener.onDownloadFailed(e)
                } finally {
                    try {
                        inputStream?.close()
                    } catch (e: IOException) {

                    }
                    try {
                        fos?.close()
                    } catch (e: IOException) {
                    }
                }
            }
        })
    }

    //使用接口回调出去
    interface OnDownloadListener {
        fun onDownloadSuccess(file: File?)
        fun onDownloading(progress: Int)
        fun onDownloadFailed(e: Exception?)
    }
}
