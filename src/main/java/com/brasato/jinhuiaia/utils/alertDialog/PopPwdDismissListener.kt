/*
 * On dismissal this resets the background alpha to 1f. If the shared DefaultPopUtil.isInput flag
 * is false, it also sends "fail" to the input listener.
 */
package com.brasato.jinhuiaia.utils.alertDialog

import android.widget.PopupWindow

import com.brasato.jinhuiaia.base.BasicActivity
import com.brasato.jinhuiaia.utils.SystemUtil

/**
 * 类描述: 关闭弹框回调
 */
class PopPwdDismissListener(private val activity: BasicActivity, private val listener: OnAlertInputDialogListener) : PopupWindow.OnDismissListener {
    override fun onDismiss() {
        SystemUtil.backgroundAlpha(activity, 1f)
        // PopPwdApiCallback.onFailed clears this flag before it dismisses the popup.
        if (!DefaultPopUtil.isInput) {
            listener.onConfirm("fail")
        }
    }
}
