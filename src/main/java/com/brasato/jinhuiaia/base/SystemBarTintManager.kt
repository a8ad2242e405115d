package com.brasato.jinhuiaia.base

import android.app.Activity
import androidx.core.content.ContextCompat

/**
 * Tints the status bar of an activity with a colour resource.
 */
class SystemBarTintManager(private val activity: Activity?) {
    private var enabled = false

    fun setStatusBarTintEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    fun setStatusBarTintResource(res: Int) {
        if (enabled && activity != null) {
            activity.window.statusBarColor = ContextCompat.getColor(activity, res)
        }
    }
}
