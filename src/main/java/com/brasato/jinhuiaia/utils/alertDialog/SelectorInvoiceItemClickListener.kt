/*
 * Dismisses the popup, then passes the tapped position to the optional listener as a decimal
 * string. For example, position 2 arrives as "2", and a null listener is skipped.
 */
package com.brasato.jinhuiaia.utils.alertDialog

import android.view.View
import android.widget.PopupWindow

import com.brasato.jinhuiaia.interfaces.OnItemClickListener2

class SelectorInvoiceItemClickListener(
    private val popupWindow: PopupWindow,
    private val listener: OnAlertInputDialogListener?
) : OnItemClickListener2 {
    override fun onItemClick(view: View, position: Int) {
        popupWindow.dismiss()
        listener?.onConfirm("$position")
    }

    override fun onItemLongClick(view: View, position: Int) {
    }
}
