package com.brasato.jinhuiaia.model

import com.brasato.jinhuiaia.httpService.ApiHttp
import com.brasato.jinhuiaia.httpService.ApiStores
import com.brasato.jinhuiaia.httpService.AppClient

/**
 * 注册
 */
class RegisterModel : ApiHttp() {

    //注册用户
    /**
     * @param mobile 手机号
     * @param password 用户密码
     * @param verify_code 短信验证码
     */
    fun register(mobile: String, password: String,verify_code:String){
        val mApi = AppClient.retrofit().create(ApiStores::class.java)
        super.query(mApi.register(mobile, password, verify_code, "1"), "注册用户")
    }

}
