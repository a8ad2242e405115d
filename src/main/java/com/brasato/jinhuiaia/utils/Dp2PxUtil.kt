/*
 * Dp to pixels, rounded to nearest: 10 dp at density 1.25 is 12.5, and adding 0.5 truncates to 13.
 */
package com.brasato.jinhuiaia.utils

import android.content.Context

object Dp2PxUtil {

    @JvmStatic
    fun dip2px(context: Context?, dpValue: Float): Int {
        return (dpValue * context!!.resources.displayMetrics.density + 0.5f).toInt()
    }
}
