/*
 * On confirm this launches RechargeActivity from the popup's activity and then finishes that
 * activity; onCancel is empty, so declining leaves everything as is.
 */
package com.brasato.jinhuiaia.utils.alertDialog

import android.content.Intent

import com.brasato.jinhuiaia.activity.RechargeActivity

class PopPwdRechargeListener(private val parent: PopPwdApiCallback) : OnAlertDialogListener2 {
    override fun onConfirm() {
        val intent = Intent(parent.outer.activity, RechargeActivity::class.java)
        parent.outer.activity.startActivity(intent)
        parent.outer.activity.finish()
    }

    override fun onCancel() {

    }

}
