/*
 * Serializable data class of seven non-null strings, including token and profile fields.
 */
package com.brasato.jinhuiaia.entity

import java.io.Serializable

data class User(var token: String, var user_name: String, var nick_name: String, var sex: String, var birthday: String, var user_picture: String, var review_status: String): Serializable
