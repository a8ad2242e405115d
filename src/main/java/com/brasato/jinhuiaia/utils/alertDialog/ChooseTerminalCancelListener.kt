/*
 * Dismisses the given PopupWindow when the view is clicked; no listener is told about the
 * cancellation.
 */
package com.brasato.jinhuiaia.utils.alertDialog

import android.view.View
import android.widget.PopupWindow

/**
 * 类描述: 取消操作
 */
class ChooseTerminalCancelListener(private val popupWindow: PopupWindow) : View.OnClickListener {

    override fun onClick(v: View) {
        popupWindow.dismiss()
    }
}
