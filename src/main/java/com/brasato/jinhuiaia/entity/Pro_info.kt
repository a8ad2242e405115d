/*
 * Holds one product entry in which price, stock, fees and counts are all strings; only is_comment
 * is typed, defaulting to false, and Serializable allows Java object serialization.
 */
package com.brasato.jinhuiaia.entity

import java.io.Serializable

data class Pro_info (
	var pro_id :String,
	var pro_name:String,
	var mid:String,
	var thumb:String,
	var option_id:String,
	var option_name:String,
	var price:String,
	var stock:String,
	var user_nickname:String,
	var avatar:String,
	var start_fee:String,
	var add_fee:String,
	var post_num:String,
	var num:String,
	var deliver_fee:String,
	var cost_price : String,
    var is_comment:Boolean = false
):Serializable
