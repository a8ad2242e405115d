/*
 * Sends password requests: resetting a forgotten login password, changing the login password, and
 * checking, setting or editing the payment password. Logged-in actions take one of two paths. One
 * reads the token from the isLogin() user bean and builds an ApiStores call for query or query2.
 * The other uses the isLoggingIn() check and sends a parameter map through initApiClass() and
 * query3. On both paths, true means not logged in and nothing was sent. forgetPassWord has no
 * login check and returns nothing.
 */
package com.brasato.jinhuiaia.model

import com.brasato.jinhuiaia.httpService.ApiHttp
import com.brasato.jinhuiaia.httpService.ApiStores
import com.brasato.jinhuiaia.httpService.AppClient
import com.brasato.jinhuiaia.httpService.UrlParamsUtils

/**
 * 密码相关
 */
class PassWordModel : ApiHttp() {

    //重置登录密码
    /**
     * @param mobile 手机号
     * @param password 用户密码
     * @param verify_code 短信验证码
     */
    fun forgetPassWord(mobile: String, password: String,verify_code:String){

        val paramsMap = LinkedHashMap<String, String>()
        paramsMap["mobile"] = mobile
        // The one password argument fills both paypwd and confirmpwd, so the confirmation sent
        // always matches.
        paramsMap["paypwd"] = password
        paramsMap["confirmpwd"] = password
        paramsMap["code"] = verify_code
        super.query3(initApiClass().forgetPassWord(UrlParamsUtils.replaceParams(paramsMap)),"密码管理-重置登录密码")
    }

    /**
     * 修改登录密码
     * @param old_pwd 我的密码
     * @param password 新密码
     * @param password2 确认新密码
     */
    fun changePassWord(old_pwd: String, password: String,password2:String):Boolean{
        val mUserBean = isLogin()
        if (mUserBean!=null) {
            // Unlike the reset, the old password, the new password and its confirmation are all
            // sent as separate values.
            val call = AppClient.retrofit().create(ApiStores::class.java).changePassWord(mUserBean?.token!!, old_pwd, password,password2)
            super.query(call,"密码管理-修改登录密码")
        }else {
            return true //没登录
        }

        return false
    }


    //是否启用支付密码
    fun isPayPassWord():Boolean{
        val mUserBean = isLogin()
        if (mUserBean!=null) {
            val call = AppClient.retrofit().create(ApiStores::class.java).isPayPassWord(mUserBean.token!!)
            // This request goes through query2, not query as the other token-based calls here do.
            super.query2(call,"密码管理-是否启用支付密码")
        }else {
            return true
        }

        return false
    }

    //设置支付密码
    fun sumitPayPassWord(pay_pwd:String,code:String):Boolean{
        val mUserBean = isLogin()

        if (mUserBean!=null) {
            val call = AppClient.retrofit().create(ApiStores::class.java).sumitPayPassWord(mUserBean.token!!,pay_pwd,code)
            super.query(call,"密码管理-设置支付密码")
        }else {
            return true
        }

        return  false
    }

    /**
     * 编辑支付密码
     */
    fun editPayPassWord(pay_pwd:String,code:String):Boolean{
        val mUserBean = isLogin()

        if (mUserBean!=null) {
            val call = AppClient.retrofit().create(ApiStores::class.java).editPayPassWord(mUserBean.token!!,pay_pwd,code)
            super.query(call,"密码管理-修改支付密码")
        }else {
            return true
        }

        return  false
    }

    //密码管理-修改登录密码

    fun editPwd(pwd:String,newpwd:String,confirmpwd:String) :Boolean{
        if (!isLoggingIn()){
            return true
        }

        // Same purpose as changePassWord, but it is gated by isLoggingIn() and the keys pwd,
        // newpwd and confirmpwd go through query3 in that order.
        val paramsMap = LinkedHashMap<String, String>()
        paramsMap["pwd"] = pwd
        paramsMap["newpwd"] = newpwd
        paramsMap["confirmpwd"] = confirmpwd

        super.query3(initApiClass().editPwd(UrlParamsUtils.replaceParams(paramsMap)),"修改密码")
        return false
    }

    //密码管理-修改支付密码

    fun editPayPwd(code:String,paypwd:String,confirmpwd:String):Boolean{

        if (!isLoggingIn()){
            return true
        }

        // Unlike editPayPassWord, this sends a separate confirmation field and relies on query3
        // rather than an explicit token.
        val paramsMap = LinkedHashMap<String, String>()
        paramsMap["code"] = code
        paramsMap["paypwd"] = paypwd
        paramsMap["confirmpwd"] = confirmpwd

        super.query3(initApiClass().editPayPwd(UrlParamsUtils.replaceParams(paramsMap)),"修改支付密码")
        return false
    }

}
