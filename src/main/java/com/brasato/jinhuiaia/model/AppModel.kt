/*
 * Groups the general app requests: SMS codes, the forgot-password code, help, update check,
 * agreement, market list, banners, service phone, WeChat appid and ad visibility. Methods that
 * return Boolean use true to mean no request was sent because no login was found, and false once
 * the request was passed to ApiHttp. Some methods never check the login and always return false.
 * Map-based endpoints go through initApiClass() and query3. The rest build ApiStores from
 * AppClient and use query or query2.
 */
package com.brasato.jinhuiaia.model

import android.text.TextUtils

import com.brasato.jinhuiaia.cache.AppCache
import com.brasato.jinhuiaia.httpService.ApiHttp
import com.brasato.jinhuiaia.httpService.ApiStores
import com.brasato.jinhuiaia.httpService.AppClient
import com.brasato.jinhuiaia.httpService.UrlParamsUtils
import com.brasato.jinhuiaia.utils.EncodeUtils

/**
 * App Presenter
 */

class AppModel : ApiHttp() {

    /**发送短信验证码*/
    fun sendSms(phone:String, type:String):Boolean{
        // The elvis after let returns true whenever the let yields null, which covers the case
        // where isLogin() yields null.
        isLogin()?.let {
            val mApi = AppClient.retrofit().create(ApiStores::class.java)
            super.query(mApi.sendSms(it.token,phone, type), "发送短信验证码")
        }?:return true
        return false
    }


    /**发送忘记密码验证码*/
    fun saleUserUpSend(phone: String):Boolean {
        //获取数据
        val params = mutableMapOf<String, String>()
        // There is no login check, so this always returns false.
        params.put("mobile",phone)
        super.query3(initApiClass().saleUserUpSend(UrlParamsUtils.replaceParams(params)), "修改密码发送验证码" )
        return false
    }

    /**获取帮助中心文档*/
    fun getHelp():Boolean{
        isLogin()?.let {
            val mApi = AppClient.retrofit().create(ApiStores::class.java)
            super.query(mApi.getHelp(it.token), "获取帮助中心文档")
        }?:return true
        return false
    }

    /** 检查APP新版本*/
    fun update(code: Int) {
        //获取数据
        val params = mutableMapOf<String, String>()
        // For example, code 12 sends type=android, code=12 and version=12, because both fields
        // carry the same number.
        params.put("type","android")
        params.put("code",code.toString())
        params.put("version",code.toString())
        super.query3(initApiClass().update(UrlParamsUtils.replaceParams(params)), "版本更新")
    }

    /**获取文档协议*/
    fun getAgreement(article_id: Int) {
        val mApi = AppClient.retrofit().create(ApiStores::class.java)
        super.query(mApi.getAgreement(article_id), "获取文档协议")
    }

    /**获取市场行情列表*/
    fun getMarketData(currentPage: Long, type: String, is_recommend: String) {
        val mApi = AppClient.retrofit().create(ApiStores::class.java)
        // The page size is fixed by AppCache.per_page. Only the page index comes from the caller.
        super.query2(mApi.getMarketData(currentPage, AppCache.per_page, type, is_recommend), "获取市场行情列表")
    }

    /**获取Banner*/
    fun getBanner(position_id: Int) {
        val mApi = AppClient.retrofit().create(ApiStores::class.java)
        super.query2(mApi.getBanner(position_id), "获取Banner")
    }

    /**获取客服电话*/
    fun getServiceTel() {
        // This does not go through ApiHttp's query methods. It hands the two names and a null
        // argument to EncodeUtils.EncodePostData.
        EncodeUtils.EncodePostData("system", "getServiceTel",null)
    }


    /**发送短信验证码*/
    fun sendSmsV2(phone:String, type:String):Boolean{
        when{
            // Type "1" skips the login check, so it returns false even for a logged-out user.
            // Every other type needs a login.
            TextUtils.equals(type, "1")->{
                run {
                    //不需要传token
                    val mApi = AppClient.retrofit().create(ApiStores::class.java)
                    super.query(mApi.sendSmsV2("", phone, type), "发送短信验证码V2")
                }
            }
            else ->{
                isLogin()?.let {
                    val mApi = AppClient.retrofit().create(ApiStores::class.java)
                    super.query(mApi.sendSmsV2(it.token,phone, type), "发送短信验证码V2")
                }?:return true
            }
        }
        return false
    }


    /**获取当前账号微信appid*/
    fun getWxAppid():Boolean{
        // This uses the same gate as the address list: true means the user is not logged in and no
        // request was made.
        if (isLoggingIn()){
            val params = mutableMapOf<String, String>()
            initApiClass().getWxAppid(UrlParamsUtils.replaceParams(params)).apply {
                super.query3(this, "获取当前账号微信appid")
            }
            return false
        }else{
            return true
        }
    }


    /**广告是否加载*/
    fun getAdVisible():Boolean{
        //获取数据
        val params = mutableMapOf<String, String>()
        // There is no login check, so this always returns false.
        initApiClass().getAdVisible(UrlParamsUtils.replaceParams(params)).apply {
            super.query3(this, "广告是否加载")
        }
        return false
    }
}
