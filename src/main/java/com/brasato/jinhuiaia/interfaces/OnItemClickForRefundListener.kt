/*
 * Callbacks for refund list rows. Each one passes the tapped view and the row position.
 */
package com.brasato.jinhuiaia.interfaces

import android.view.View

interface OnItemClickForRefundListener {
    //点击条目的某一行
    fun onItemClick(view: View, position: Int)
    //申请退款
    fun onRefund(view: View, position: Int)
    //加入购物车
    fun onAddCar(view: View, position: Int)
}
