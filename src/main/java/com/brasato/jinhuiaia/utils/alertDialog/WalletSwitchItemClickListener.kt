/*
 * Reports the tapped position to the optional wallet-switch listener and then dismisses the popup.
 * A long press does exactly the same, so both gestures select the item.
 */
package com.brasato.jinhuiaia.utils.alertDialog

import android.view.View
import android.widget.PopupWindow

import com.brasato.jinhuiaia.interfaces.OnItemClickListener2
import com.brasato.jinhuiaia.interfaces.OnPopWalletSwitchListener

class WalletSwitchItemClickListener(
    private val listener: OnPopWalletSwitchListener?,
    private val popupWindow: PopupWindow
): OnItemClickListener2 {
    override fun onItemClick(view: View, position: Int) {
        listener?.onClickItem(position)
        popupWindow.dismiss()
    }

    override fun onItemLongClick(view: View, position: Int) {
        listener?.onClickItem(position)
        popupWindow.dismiss()
    }
}
