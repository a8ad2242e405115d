/*
 * On click, dismisses the popup first and then calls onConfirm on the listener.
 */
package com.brasato.jinhuiaia.utils.alertDialog

import android.view.View
import android.widget.PopupWindow

class RechargeStatusConfirmClickListener(
    private val popupWindow: PopupWindow,
    private val listener: OnAlertDialogListener
) : View.OnClickListener {
    override fun onClick(v: View) {
        popupWindow.dismiss()
        listener.onConfirm()
    }
}
