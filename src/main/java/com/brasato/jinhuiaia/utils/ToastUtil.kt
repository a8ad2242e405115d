/*
 * Each of the three shows msg as the same short toast through blankj ToastUtils, so errors and
 * warnings look alike.
 */
package com.brasato.jinhuiaia.utils

import android.content.Context
import com.blankj.utilcode.util.ToastUtils

object ToastUtil {

    fun show(context: Context, msg: String) {
        ToastUtils.showShort(msg)
    }

    fun error(msg: String) {
        ToastUtils.showShort(msg)
    }

    fun warning(msg: String) {
        ToastUtils.showShort(msg)
    }
}
