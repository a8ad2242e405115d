/*
 * Uploads a local image to Qiniu storage on a new background thread and, only on a successful
 * response, calls the activity back through OnQiNiuListener with the caller's code. Both overloads
 * build an object key, get an UploadManager from one shared helper and pass the token unchanged;
 * they differ only in key format and default configuration.
 */
package com.brasato.jinhuiaia.utils.qiniu

import com.brasato.jinhuiaia.base.BasicActivity
import com.brasato.jinhuiaia.utils.InitUtils
import com.qiniu.android.common.FixedZone
import com.qiniu.android.http.ResponseInfo
import com.qiniu.android.storage.Configuration
import com.qiniu.android.storage.UpCompletionHandler
import com.qiniu.android.storage.UploadManager
import com.belrinia.easyfarmingb.interfaces.OnQiNiuListener
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Date

object QiNiuUtil {

    fun uploadImg2QiNiu(activity: BasicActivity, code: Int, imagePath: String, qiniuToken: String) {

        // The cast runs on the caller's thread, so an activity that lacks the interface fails with
        // ClassCastException before any thread starts.
        val listener = activity as OnQiNiuListener

        object : Thread() {
            override fun run() {
                // The key is "tx_", a 14-digit second-precision timestamp, one random digit 0-9
                // and ".jpg".
                val fileName = "tx_" + SimpleDateFormat("yyyyMMddHHmmss").format(Date()) + random + ".jpg"

                val uploadManager = uploadManager(null)

                val options = null

                uploadManager.put(imagePath, fileName, qiniuToken, object : UpCompletionHandler {
                    override fun complete(url: String, info: ResponseInfo, jsonObject: JSONObject?) {
                        if (info.isOK) {
                            // The caller's code is echoed back so one listener can tell several
                            // uploads apart; a failed upload produces no callback at all.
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
                // E.g. keyName "avatar/" at millisecond 1000 gives "avatar/android_1000.jpg";
                // keyName is prepended as is, with no separator added.
                val fileName = keyName+"android_" + System.currentTimeMillis() + ".jpg"

            val config = InitUtils.initQiniuConfiguration()
                val uploadManager = uploadManager(config)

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
     * The upload host is a setting: the system property "qiniu.upload.url" (the tests point it at the shop server
     * stand-in, which answers as the upload service does); without it, the service's own hosts.
     */
    private fun uploadManager(config: Configuration?): UploadManager {
        val host = System.getProperty("qiniu.upload.url")
            ?: return if (config == null) UploadManager() else UploadManager(config, 3)
        val zone = FixedZone(arrayOf(host.substringAfter("://").trimEnd('/')))
        return UploadManager(Configuration.Builder().zone(zone).useHttps(false).build(), 3)
    }

    private val random: Int
        get() = (Math.random() * 10).toInt()
}
