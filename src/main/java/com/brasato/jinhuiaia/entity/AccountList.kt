package com.brasato.jinhuiaia.entity

/**
 * One terminal account of a login (终端账号), as the login and account-switch lists give it.
 */
class AccountList {
    /** 终端 id, sent back to switch to this account */
    var main_id: String = ""
    /** 终端名称 */
    var main_name: String? = null
    /** 地址 */
    var address: String? = null
}
