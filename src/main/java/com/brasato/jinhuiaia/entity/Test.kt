/*
 * Serializable data class holding a title and a Long time value.
 */
package com.brasato.jinhuiaia.entity

import java.io.Serializable

data class Test(var title: String, var time: Long): Serializable
