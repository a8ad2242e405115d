/*
 * Immutable record of a brand's name and id, both as strings.
 */
package com.brasato.jinhuiaia.entity

data class GoodsBrand(val brand_name:String,val brand_id:String)
