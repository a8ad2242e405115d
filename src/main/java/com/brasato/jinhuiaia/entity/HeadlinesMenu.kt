/*
 * Immutable pair of a category id and its display name, both non-null strings.
 */
package com.brasato.jinhuiaia.entity

data class HeadlinesMenu(val cat_id: String, val cat_name: String)
