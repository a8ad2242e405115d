/*
 * Dismisses the given popup on any click and notifies no other listener.
 */
package com.brasato.jinhuiaia.utils.alertDialog

import android.view.View
import android.widget.PopupWindow

class TelCloseClickListener2(
    private val popupWindow: PopupWindow
): View.OnClickListener {
    override fun onClick(v: View) {
        popupWindow.dismiss()
    }
}
