/*
 * Carries token, key and name strings, each starting empty rather than null.
 */
package com.brasato.jinhuiaia.entity

class QiniuToken {
    var token = ""
    var key = ""
    var name = ""
}
