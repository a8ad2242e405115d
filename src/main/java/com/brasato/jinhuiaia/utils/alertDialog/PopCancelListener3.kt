/*
 * Dismisses the popup on click, then calls onCancel on the OnAlertDialogListener2 so the caller
 * learns of the cancellation.
 */
package com.brasato.jinhuiaia.utils.alertDialog

import android.view.View
import android.widget.PopupWindow

/**
 * 类描述: 取消操作
 */
class PopCancelListener3(private val popupWindow: PopupWindow, private val listener: OnAlertDialogListener2) : View.OnClickListener {

    override fun onClick(v: View) {
        popupWindow.dismiss()
        listener.onCancel()
    }
}
