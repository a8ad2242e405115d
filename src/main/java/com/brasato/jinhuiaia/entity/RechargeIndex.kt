package com.brasato.jinhuiaia.entity

/**
 * The wallet of the account: its name and balance.
 */
class RechargeIndex {
    var main_name: String? = null
    var balance: String? = null
}
