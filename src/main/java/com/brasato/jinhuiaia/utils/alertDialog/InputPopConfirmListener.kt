/*
 * Checks the popup's EditText before confirming. Input that is not 11 characters long or does not
 * start with "1" shows a toast and leaves the popup open. Valid input closes the popup and is
 * handed to OnAlertInputDialogListener.
 */
package com.brasato.jinhuiaia.utils.alertDialog

import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.PopupWindow

import com.brasato.jinhuiaia.R
import com.brasato.jinhuiaia.base.BasicActivity
import com.brasato.jinhuiaia.view.Toast2

/**
 * 类描述: 确定操作
 */
class InputPopConfirmListener(private val etContent: EditText,
                              private val popupWindow: PopupWindow,
                              private val listener: OnAlertInputDialogListener,
                              private val activity: BasicActivity) : View.OnClickListener {

    override fun onClick(v: View) {
        // Trimming first means surrounding spaces do not count toward the 11-character length.
        val contentStr = etContent.text.toString().trim()
        // Only the length and first character are checked: "13800000000" passes, "12345" fails on
        // length and "21234567890" fails on its first character.
        if (TextUtils.isEmpty(contentStr) || contentStr.length != 11 || !contentStr.startsWith("1")) {
            Toast2.makeText(activity, activity.getString(R.string.app_text_phone_correct))
            return
        }
        // This is reached only for valid input, and the listener receives the trimmed string.
        popupWindow.dismiss()
        listener.onConfirm(contentStr)
    }

}
