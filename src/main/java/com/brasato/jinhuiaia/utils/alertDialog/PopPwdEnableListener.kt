/*
 * On confirm this starts AccountPayPwActivity with false, 101 and an empty string, then finishes
 * the popup's activity; cancel does nothing.
 */
package com.brasato.jinhuiaia.utils.alertDialog

import com.brasato.jinhuiaia.activity.AccountPayPwActivity

class PopPwdEnableListener(private val parent: PopPwdApiCallback) : OnAlertDialogListener2 {
    override fun onConfirm() {
        AccountPayPwActivity.startThis(parent.outer.activity, false, 101, "")
        parent.outer.activity.finish()
    }

    override fun onCancel() {

    }

}
