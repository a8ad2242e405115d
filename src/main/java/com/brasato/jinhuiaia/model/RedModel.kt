/*
 * Requests the user's red packet list for a given type with the token from the isLogin() user
 * bean; returns true when no user is logged in and nothing is sent, and false once the request has
 * been sent.
 */
package com.brasato.jinhuiaia.model

import com.brasato.jinhuiaia.httpService.ApiHttp
import com.brasato.jinhuiaia.httpService.ApiStores
import com.brasato.jinhuiaia.httpService.AppClient

/**
 * 红包相关
 */
class RedModel: ApiHttp() {

    /**
     * 获取我的红包data
     * @param type 红包类型
     */
    fun getRedData(type: String): Boolean {
        val mUserBean = isLogin()
        if (mUserBean!=null) {
            val call = AppClient.retrofit().create(ApiStores::class.java).getRedData(mUserBean.token!!, type)
            super.query(call,"红包-获取我的红包列表")
        } else {
            return true
        }
        return false
    }
}
