/*
 * Internal singleton PopupWindow dismiss listener whose onDismiss callback takes no action.
 */
package com.brasato.jinhuiaia.activity

import android.widget.PopupWindow

internal object NoticePopDismissListener : PopupWindow.OnDismissListener {
    override fun onDismiss() {
    }
}
