package com.brasato.jinhuiaia.enums

/**
 * 订单操作类型
 */
enum class OrderStataEnum {

    /**
     * 取消订单
     */
    CANCEL,
    /**
     * 再次购买
     */
    ONCE_MORE,
    /**
     * 订单详情
     */
    DETAIL,
    /**
     * 立即支付
     */
    PAY,
    /**
     * 查看物流
     */
    LOGISTICS,
    /**
     * 确认收货
     */
    RECEIVER,
    /**
     * 删除订单
     */
    DELET
}
