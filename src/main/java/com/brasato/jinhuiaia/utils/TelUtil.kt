package com.brasato.jinhuiaia.utils

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.brasato.jinhuiaia.utils.alertDialog.OnAlertDialogListener

/**
 * Dials phone: "400-000 0000" opens the dialer on "4000000000". The dialer does not place the
 * call.
 */
class TelUtil(private val activity: Activity, private val phone: String) {

    /**
     * Opens the dialer, then tells listener, if any.
     */
    fun show(listener: OnAlertDialogListener?) {
        val number = phone.replace("-", "").replace(" ", "")
        activity.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$number")))
        listener?.onConfirm()
    }
}
