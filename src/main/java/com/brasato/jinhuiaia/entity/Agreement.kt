package com.brasato.jinhuiaia.entity

import java.io.Serializable

/**
 * 协议: a title with either a text or a picture.
 */
class Agreement : Serializable {
    private var article_title: String = ""
    private var article_text: String = ""
    private var article_pic: String = ""

    fun getArticle_title(): String = article_title

    fun getArticle_text(): String = article_text

    fun getArticle_pic(): String = article_pic
}
