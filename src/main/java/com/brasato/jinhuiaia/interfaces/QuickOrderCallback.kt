/*
 * Callback that reports a fast count and a recommend count. It is Serializable, so it can be
 * stored as a Serializable extra.
 */
package com.brasato.jinhuiaia.interfaces

import java.io.Serializable

interface QuickOrderCallback : Serializable{
    //快速订购长按事件-修改购物车数量
    fun quickOrderCount(fastCount : Int,recommendCouunt : Int)
}
