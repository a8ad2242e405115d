/*
 * Actions raised from an order list row, from cancel and refund to pay, rebuy, tracking and
 * details. Each passes the tapped view and the row position, so the implementer must look up the
 * order itself.
 */
package com.brasato.jinhuiaia.interfaces

import android.view.View

interface OnItemClickForOrderListener {
    //取消订单
    fun orderCancel(view: View, position: Int)
    //申请退款
    fun orderRefund(view: View, position: Int)
    //订单确认收货
    fun orderConfirm(view: View, position: Int)
    //永久删除订单
    fun orderDelete(view: View, position: Int)
    //立即付款
    fun orderPay(view: View, position: Int)
    //再次购买
    fun orderPayAgain(view: View, position: Int)
    //订单追踪
    fun orderCourier(view: View, position: Int)
    //查看详情
    fun orderLook(view: View, position: Int)
}
