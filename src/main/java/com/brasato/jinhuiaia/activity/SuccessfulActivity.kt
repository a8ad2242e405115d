/*
 * Full-screen page that shows the message passed in as the "content" extra and returns RESULT_OK
 * to the activity that started it, however it is left. startThis launches it for a result under
 * the caller's request code. The finish button handler and the back key both set the result before
 * finishing.
 */
package com.brasato.jinhuiaia.activity

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import com.baidu.mobstat.StatService
import com.brasato.jinhuiaia.R
import com.brasato.jinhuiaia.base.BaseActivity
import com.brasato.jinhuiaia.httpService.UMengCache
import com.umeng.analytics.MobclickAgent

class SuccessfulActivity : BaseActivity() {

    companion object {
        /**
         * code is the request code that comes back to the caller's onActivityResult together with
         * RESULT_OK.
         */
        fun startThis(activity: Activity, content: String, code: Int) {
            val intent =
                Intent(activity, SuccessfulActivity::class.java)
            intent.putExtra("content", content)
            activity.startActivityForResult(intent, code)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_successful
    }

    override fun onResume() {
        super.onResume()
        MobclickAgent.onPageStart(UMengCache.successfulActivity)
        StatService.onPageStart(this, UMengCache.successfulActivity)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPageEnd(UMengCache.successfulActivity)
        StatService.onPageEnd(this, UMengCache.successfulActivity)
    }

    override fun init() {
        super.init()
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )

        val tvContent = findViewById<TextView>(R.id.tv_content)
        tvContent.text = intent.getStringExtra("content")
    }

    /**
     * The public signature with a single View parameter matches what a layout onClick attribute
     * requires.
     */
    fun onClickFinish(view: View) {
        setResult(RESULT_OK)
        finish()
    }

    override fun onBackPressed() {
        setResult(RESULT_OK)
        finish()
    }
}
