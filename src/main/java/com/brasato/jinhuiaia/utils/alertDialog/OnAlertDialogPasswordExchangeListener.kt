/*
 * Callback that receives two strings, content and address_id, when confirmed.
 */
package com.brasato.jinhuiaia.utils.alertDialog

interface OnAlertDialogPasswordExchangeListener {
    fun onConfirm(content: String, address_id: String)
}
