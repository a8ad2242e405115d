package com.brasato.jinhuiaia.utils.qiniu

import com.brasato.jinhuiaia.base.BasicActivity
import com.brasato.jinhuiaia.utils.InitUtils
import com.qiniu.android.http.ResponseInfo
import com.qiniu.android.storage.UpCompletionHandler
import com.qiniu.android.storage.UploadManager
import com.belrinia.easyfarmingb.interfaces.OnQiNiuListener
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Date

object QiNiuUtil {

    fun uploadImg2QiNiu(activity: BasicActivity, code: Int, imagePath: String, qiniuToken: String) {

        // The activity must implement OnQiNiuListener, or this cast throws ClassCastException.
        val listener = activity as OnQiNiuListener

        object : Thread() {
            override fun run() {
                // The key is "tx_", a 14-digit yyyyMMddHHmmss timestamp, one digit from 0 to 9,
                // then ".jpg".
                val fileName = "tx_" + SimpleDateFormat("yyyyMMddHHmmss").format(Date()) + random + ".jpg"

                val uploadManager = UploadManager()

                val options = null

                uploadManager.put(imagePath, fileName, qiniuToken, object : UpCompletionHandler {
                    override fun complete(url: String, info: ResponseInfo, jsonObject: JSONObject?) {
                        // The listener fires only on success, and from the upload's callback
                        // rather than the UI thread.
                        if (info.isOK) {
                            listener.onQiNiuConfirm(url, code)
                        }
                    }

                }, options)

            }
        }.start()

    }

    fun uploadImg2QiNiu(activity: BasicActivity, code: Int, imagePath: String, qiniuToken: String, keyName: String) {

        val listener = activity as OnQiNiuListener

        object : Thread() {
            override fun run() {
                // keyName is prepended as-is, so any separator must already be part of it, e.g.
                // "avatar/" gives avatar/android_<millis>.jpg.
                val fileName = keyName+"android_" + System.currentTimeMillis() + ".jpg"

            val config = InitUtils.initQiniuConfiguration()
                val uploadManager = UploadManager(config,3)

                val options = null

                uploadManager.put(imagePath, fileName, qiniuToken, object : UpCompletionHandler {
                    override fun complete(url: String, info: ResponseInfo, jsonObject: JSONObject?) {
                        if (info.isOK) {
                            listener.onQiNiuConfirm(url, code)
                        }
                    }

                }, options)

            }
        }.start()

    }

    /**
     * Each read yields a new digit from 0 to 9.
     */
    private val random: Int
        get() = (Math.random() * 10).toInt()
}
