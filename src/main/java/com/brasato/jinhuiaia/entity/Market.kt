package com.brasato.jinhuiaia.entity

/**
 * 首页 原材料市场信息实体类。
 */
data class Market(val id : String,val title : String,val img : String,val come_from : String,val content : String,val post_hits : String,val update_time : String,val type : String,val is_recommend : String) {
}
