/*
 * Callback with a single onConfirm, which confirm-button click listeners call after dismissing.
 */
package com.brasato.jinhuiaia.utils.alertDialog

//弹窗监听
interface OnAlertDialogListener {
    fun onConfirm()
}
