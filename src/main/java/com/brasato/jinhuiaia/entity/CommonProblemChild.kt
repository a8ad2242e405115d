/*
 * Mutable name and flag, created empty or with both values.
 */
package com.brasato.jinhuiaia.entity

class CommonProblemChild {

    var name: String? = ""
    var isRight = false

    constructor()

    constructor(name: String, isRight: Boolean) {
        this.name = name
        this.isRight = isRight
    }
}
