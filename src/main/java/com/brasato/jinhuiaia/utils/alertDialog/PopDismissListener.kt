/*
 * When the popup closes, this passes 1f to SystemUtil.backgroundAlpha for the activity, resetting
 * its background to full opacity.
 */
package com.brasato.jinhuiaia.utils.alertDialog

import android.widget.PopupWindow

import com.brasato.jinhuiaia.base.BasicActivity
import com.brasato.jinhuiaia.utils.SystemUtil

/**
 * 类描述: 关闭弹框回调
 */
class PopDismissListener(private val activity: BasicActivity) : PopupWindow.OnDismissListener {
    override fun onDismiss() {
        // This runs on every dismissal, whatever closed the popup.
        SystemUtil.backgroundAlpha(activity, 1f)
    }

}
