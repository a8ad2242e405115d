/*
 * Holds one process-wide mutable flag, isKill, which starts as true.
 */
package com.brasato.jinhuiaia.utils

object SystemGcStatus {
    var isKill = true //是否销毁activity
}
