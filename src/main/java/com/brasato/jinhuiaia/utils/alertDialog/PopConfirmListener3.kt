/*
 * Dismisses the popup on click, then calls onConfirm on an OnAlertDialogListener2, the interface
 * that also carries onCancel.
 */
package com.brasato.jinhuiaia.utils.alertDialog

import android.view.View
import android.widget.PopupWindow

/**
 * 类描述: 确定操作
 */
class PopConfirmListener3(private val popupWindow: PopupWindow, private val listener: OnAlertDialogListener2) : View.OnClickListener {

    override fun onClick(v: View) {
        popupWindow.dismiss()
        listener.onConfirm()
    }

}
