package com.brasato.jinhuiaia.entity

/**
 * 常见问题: one group name with its questions.
 */
class CommonProblem {
    var name: String? = null
    var menus: MutableList<CommonProblemChild>? = null
}
