/*
 * News entry with title, text, time and unread count, and is Java-serializable.
 */
package com.brasato.jinhuiaia.entity

import java.io.Serializable

data class News(val des: String, val addtime: String, val title: String, val unread: Int) : Serializable
