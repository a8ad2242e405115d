/*
 * On click, dismisses the popup and then calls onConfirm on the listener, the same order as
 * RechargeStatusConfirmClickListener.
 */
package com.brasato.jinhuiaia.utils.alertDialog

import android.view.View
import android.widget.PopupWindow

class TelConfirmClickListener(
    private val popupWindow: PopupWindow,
    private val listener: OnAlertDialogListener
) : View.OnClickListener {
    override fun onClick(v: View) {
        popupWindow.dismiss()
        listener.onConfirm()
    }
}
