/*
 * Data class pairing a name with a tag, compared by value.
 */
package com.brasato.jinhuiaia.entity

data class TabType(var name: String, var tag: String)
