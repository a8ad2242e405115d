/*
 * Activity and window helpers: popup dimming, status bar flags, text colour and height, screen
 * height, clipboard copy, byte-size text and logout. Logout empties the token that AppClient reads
 * for its header, then ends every activity.
 */
package com.brasato.jinhuiaia.utils

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.view.WindowManager
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.brasato.jinhuiaia.activity.LoginActivity
import com.brasato.jinhuiaia.cache.AppCache
import java.text.DecimalFormat

object SystemUtil {

    /** Dims (alpha < 1) or restores (1) the window behind a popup. */
    @JvmStatic
    fun backgroundAlpha(activity: Activity, bgAlpha: Float) {
        val lp = activity.window.attributes
        lp.alpha = bgAlpha
        // Writing the attributes back is what makes the window apply the new alpha.
        activity.window.attributes = lp
    }

    @JvmStatic
    fun getScreenHeight(context: Context): Int {
        return context.resources.displayMetrics.heightPixels
    }

    @JvmStatic
    fun getStatusHeight(activity: Activity?): Int {
        if (activity == null) return 0
        // Looks up the platform's status_bar_height dimension; when it is absent the height is 0,
        // as for a null activity.
        val id = activity.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) activity.resources.getDimensionPixelSize(id) else 0
    }

    @JvmStatic
    fun isDestroy(activity: Activity?): Boolean {
        // A null activity counts as destroyed, so callers can skip UI work with one check.
        return activity == null || activity.isFinishing || activity.isDestroyed
    }

    @JvmStatic
    fun setTranslucentStatus(activity: Activity?, on: Boolean) {
        if (activity == null) return
        if (on) {
            activity.window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        } else {
            activity.window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
    }

    /** Dark status bar text, for a light title. */
    @JvmStatic
    fun StatusBarLightMode(activity: Activity?) {
        // Assigning systemUiVisibility replaces every earlier flag rather than adding to them.
        activity?.window?.decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    }

    /** White status bar text, for a dark title. */
    @JvmStatic
    fun StatusBarColorWhiteText(activity: Activity?) {
        // SYSTEM_UI_FLAG_VISIBLE is 0, so this clears the light flag and the status bar text turns
        // white again.
        activity?.window?.decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_VISIBLE
    }

    @JvmStatic
    fun copyContent(context: Context, content: String?) {
        val cm = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        cm.setPrimaryClip(ClipData.newPlainText("text", content ?: ""))
        ToastUtils.showShort("已复制")
    }

    @JvmStatic
    fun formatFileSize(size: Long): String {
        val df = DecimalFormat("#.00")
        return when {
            size < 1024 -> size.toString() + "B"
            // Two decimals: 1023 gives 1023B, 1536 gives 1.50KB, 5242880 gives 5.00MB.
            size < 1024 * 1024 -> df.format(size / 1024.0) + "KB"
            else -> df.format(size / (1024.0 * 1024.0)) + "MB"
        }
    }

    /** Logs out: the token and the user are forgotten; with toLogin the login screen opens over a cleared stack. */
    @JvmStatic
    fun exit(context: Context, toLogin: Boolean) {
        // An empty token makes AppClient's interceptor stop sending the Access-Token header.
        SPUtils.getInstance().put("Access-Token", "")
        AppCache.setLogin(false)
        UserInfoUtil.cleanCache()
        ActivityUtils.finishAllActivities()
        if (toLogin) {
            val intent = Intent(context, LoginActivity::class.java)
            // NEW_TASK lets a non-activity context start the screen; CLEAR_TASK leaves login alone
            // in its task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            context.startActivity(intent)
        }
    }
}
