/*
 * Dismisses the popup and opens the dialer with title as the number, after removing dashes and
 * spaces. For example, "12-34 56" becomes "tel:123456". ACTION_DIAL only fills in the number and
 * does not place the call.
 */
package com.brasato.jinhuiaia.utils.alertDialog

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.PopupWindow

import com.brasato.jinhuiaia.base.BasicActivity

class TelDialClickListener(
    private val popupWindow: PopupWindow,
    private val activity: BasicActivity,
    private val title: String
) : View.OnClickListener {
    override fun onClick(v: View) {
        popupWindow.dismiss()
        activity.startActivity(
            Intent(
                Intent.ACTION_DIAL, Uri.parse(
                    "tel:" + title.replace("-", "")
                        .replace(" ", "")
                )
            )
        )
    }
}
