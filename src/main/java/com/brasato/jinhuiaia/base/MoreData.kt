/*
 * Pairs an optional list of T items with a Long count that starts at zero.
 */
package com.brasato.jinhuiaia.base

class MoreData<T> {
    var count: Long=0
    var list: List<T>? = null

}
