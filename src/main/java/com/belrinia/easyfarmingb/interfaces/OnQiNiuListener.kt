package com.belrinia.easyfarmingb.interfaces

/**
 * Plain interface rather than fun interface, so Kotlin callers implement it with an object
 * expression.
 */
interface OnQiNiuListener {
    /**
     * 七牛结果回调，返回 url 与结果码
     */
    fun onQiNiuConfirm(url: String, code: Int)
}
