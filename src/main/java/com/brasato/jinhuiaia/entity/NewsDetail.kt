/*
 * Holds only the addtime and des strings, unlike News.
 */
package com.brasato.jinhuiaia.entity

data class NewsDetail(val addtime: String, val des: String)
