/*
 * Pairs an identifier with a news name, both as strings.
 */
package com.brasato.jinhuiaia.entity

data class New0(val id: String, val news_name: String)
