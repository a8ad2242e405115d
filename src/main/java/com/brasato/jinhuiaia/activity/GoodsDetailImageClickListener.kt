/*
 * Opens PhotoViewActivity on the detail activity's data at a fixed index; that data must be
 * non-null when clicked.
 */
package com.brasato.jinhuiaia.activity

import android.view.View
import androidx.appcompat.widget.LinearLayoutCompat

internal class GoodsDetailImageClickListener(private val index: Int, private val activity: GoodsDetailTwoActivity, private val llyYpsms: LinearLayoutCompat?) : View.OnClickListener {

    override fun onClick(view: View?) {
        PhotoViewActivity.startTis(activity, activity.data!!, index)
    }
}
