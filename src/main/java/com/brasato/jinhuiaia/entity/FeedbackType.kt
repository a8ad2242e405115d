/*
 * One feedback type from the server, with its id and name and a selected flag that is read through
 * isSelector.
 */
package com.brasato.jinhuiaia.entity

/**
 * 反馈类型
 */
class FeedbackType {
    var id: String? = null
    var name: String? = null
    /** 是否选中 */
    var selector: Boolean = false
    val isSelector: Boolean get() = selector
}
