/*
 * Immutable record of one news item, with add_time held as a Long.
 */
package com.brasato.jinhuiaia.entity

data class HomeNews(
    val article_id: String,
    val title: String,
    val add_time: Long,
    val url: String
)
