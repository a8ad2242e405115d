package com.brasato.jinhuiaia.entity

import java.io.Serializable

/**
 * 地址
 */
data class Address(
        /**
         * 数据库ID
         */
        val address_id: String,
        /**
         * 收件人
         */
        val consignee: String,
        /**
         * 手机号
         */
        val mobile: String,
        /**
         * 地址
         */
        val address: String,
        /**
         * 是否默认地址 0 否  1是
         */
        val is_click: String,
        /**
         * 省
         */
        val province: String,
        /**
         * 市
         */
        val city: String,
        /**
         * 区(县)
         */
        val district: String,

        val province_id: String,
        val city_id: String,
        val district_id: String


) : Serializable
