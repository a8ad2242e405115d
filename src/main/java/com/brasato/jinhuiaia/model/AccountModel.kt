/*
 * Sends the request that sets or changes the trade password through the shared ApiHttp query path,
 * but only when a login is present.
 */
package com.brasato.jinhuiaia.model

import com.brasato.jinhuiaia.httpService.ApiHttp
import com.brasato.jinhuiaia.httpService.ApiStores
import com.brasato.jinhuiaia.httpService.AppClient

/**
 * 账号异常 presenter
 */

class AccountModel : ApiHttp() {

    /**交易密码-设置，修改*/
    fun submitPayPw(yzm: String, pw_old: String, pw_new: String): Boolean {
        // With no login, this returns true so the caller knows nothing was sent.
        isLogin() ?: return true
        //获取数据
        val mApi = AppClient.retrofit().create(ApiStores::class.java)
        super.query(mApi.submitPayPw(yzm, pw_old, pw_new), "发送短信验证码")
        return false
    }

}
