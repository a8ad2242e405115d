/*
 * Implements the alert dialog listener with an empty confirm callback, so confirming runs no code
 * here.
 */
package com.brasato.jinhuiaia.activity

import com.brasato.jinhuiaia.utils.alertDialog.OnAlertDialogListener

class OrderConfirmDialogListener : OnAlertDialogListener {
    override fun onConfirm() {

    }

}
