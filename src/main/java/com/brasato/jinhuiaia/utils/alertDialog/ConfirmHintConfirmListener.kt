/*
 * Dismisses the popup on click and then calls onConfirm on the supplied OnAlertDialogListener.
 */
package com.brasato.jinhuiaia.utils.alertDialog

import android.view.View
import android.widget.PopupWindow

/**
 * 类描述: 确定操作
 */
class ConfirmHintConfirmListener(private val popupWindow: PopupWindow, private val listener: OnAlertDialogListener) : View.OnClickListener {

    override fun onClick(v: View) {
        // Dismissal comes first, so the callback always runs with the popup already closed.
        popupWindow.dismiss()
        listener.onConfirm()
    }

}
