/*
 * Whenever the popup is dismissed, calls SystemUtil.backgroundAlpha with 1.0 on the activity to
 * reset its background alpha.
 */
package com.brasato.jinhuiaia.utils.alertDialog

import android.widget.PopupWindow

import com.brasato.jinhuiaia.base.BasicActivity
import com.brasato.jinhuiaia.utils.SystemUtil

class TrackListDismissListener(
    private val activity: BasicActivity
) : PopupWindow.OnDismissListener {
    override fun onDismiss() {
        SystemUtil.backgroundAlpha(activity, 1.0f)
    }
}
