/*
 * Marks the tapped dataRange entry as the adapter's clicked item, forwards it to the listener only
 * when it is non-empty, and always dismisses the popup.
 */
package com.brasato.jinhuiaia.utils.alertDialog

import android.text.TextUtils
import android.view.View
import android.widget.PopupWindow

import com.brasato.jinhuiaia.adapter.OrderTrackListAdapter
import com.brasato.jinhuiaia.interfaces.OnItemClickListener2

class TrackListItemClickListener(
    private val adapter: OrderTrackListAdapter,
    private val listener: OnAlertInputDialogListener,
    private val popupWindow: PopupWindow
) : OnItemClickListener2 {
    override fun onItemClick(view: View, position: Int) {
        adapter.setClickData(adapter.dataRange[position])
        // TextUtils.isEmpty is true for null as well, so the !! below only runs on non-null
        // entries, while setClickData above still receives null or empty ones.
        if (!TextUtils.isEmpty(adapter.dataRange[position])) {
            listener.onConfirm(adapter.dataRange[position]!!)
        }
        popupWindow.dismiss()
    }

    override fun onItemLongClick(view: View, position: Int) {
    }
}
