/*
 * Serializable record of two Boolean flags plus title, content, appId and downloadUrl strings.
 */
package com.brasato.jinhuiaia.entity

import java.io.Serializable

data class Update(var has_new: Boolean, var force_update: Boolean, var title: String, var content: String,var appId: String, var downloadUrl: String): Serializable
