package com.brasato.jinhuiaia.entity

/**
 * One home menu entry. type 1 opens a goods list of url, 2 a screen named by url, others the
 * web page url.
 */
class HomeTools {
    var name: String? = null
    var icon: String? = null
    var type: Int = 0
    var url: String? = null
}
