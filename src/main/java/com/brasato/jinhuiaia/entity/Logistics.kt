package com.brasato.jinhuiaia.entity

import java.io.Serializable

/**
 * 配送方式的实体类
 */
data class Logistics(val shipping_id: String, val shipping_name : String, var postage : String) : Serializable
