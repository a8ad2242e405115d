/*
 * Login screen requests, password login and customer service contact, each built from ApiStores
 * and handed to an ApiHttp query method with a label.
 */
package com.brasato.jinhuiaia.model

import com.brasato.jinhuiaia.httpService.ApiHttp
import com.brasato.jinhuiaia.httpService.ApiStores
import com.brasato.jinhuiaia.httpService.AppClient
import com.brasato.jinhuiaia.httpService.UrlParamsUtils

/**
 * 登录
 */
class LoginModel : ApiHttp() {

    //账号密码登录
    fun login(phone: String, password: String) {
        val mApi = AppClient.retrofit().create(ApiStores::class.java)
        super.query(mApi.login(phone, password), "账号密码登录")
    }

    //登录页联系客服
    fun phoneKf() {
        val params = mutableMapOf<String, String>()
        // The map is empty, so no parameters are sent; AppClient adds the token header if one is
        // stored.
        super.query3(initApiClass().phoneKf(UrlParamsUtils.replaceParams(params)), "联系客服")
    }
}
