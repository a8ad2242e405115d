/*
 * Holds a title and phone pair.
 */
package com.brasato.jinhuiaia.entity

class MyServicePhone {
    var title:String? = null
    var phone:String? = null

    constructor()

    /**
     * Null arguments become empty strings here.
     */
    constructor(title: String?, phone: String?) {
        this.title = title ?: ""
        this.phone = phone ?: ""
    }
}
