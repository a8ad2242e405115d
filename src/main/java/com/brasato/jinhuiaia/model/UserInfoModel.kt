/*
 * Wraps profile, account, message and address requests, each method returning true when no login
 * is present and nothing is sent, and false once the request has been handed on. getUserPersonal
 * through editUserHeader take the token from isLogin() and pass it to an ApiStores proxy with
 * query. The remaining methods check isLoggingIn(), gather parameters in an ordered map, pass it
 * through UrlParamsUtils.replaceParams and send it with initApiClass() and query3. Results are
 * delivered through ApiHttp, not through the Boolean.
 */
package com.brasato.jinhuiaia.model

import android.text.TextUtils

import com.brasato.jinhuiaia.httpService.ApiHttp
import com.brasato.jinhuiaia.httpService.ApiStores
import com.brasato.jinhuiaia.httpService.AppClient
import com.brasato.jinhuiaia.httpService.UrlParamsUtils

class UserInfoModel : ApiHttp(){
    fun getUserPersonal(): Boolean {
        val user = isLogin()
        if (user != null) {
            query(AppClient.retrofit().create(ApiStores::class.java)
                    .getUserPersonal(user.token), "个人信息-获取我的页面信息")
            return false
        }
        return true
    }

    fun getUserInfo(): Boolean {
        val user = isLogin()
        if (user != null) {
            query(AppClient.retrofit().create(ApiStores::class.java)
                    .getUserInfo(user.token), "个人信息-获取个人信息")
            return false
        }
        return true
    }

    /**
     * All three fields are sent as given, even when empty, unlike personalInfoEdit, which leaves
     * empty values out.
     */
    fun editUserInfo(nick_name: String, sex: String, birthday: String): Boolean {
        val user = isLogin()
        if (user != null) {
            query(AppClient.retrofit().create(ApiStores::class.java)
                    .editUserInfo(user.token, nick_name, sex, birthday), "个人信息-编辑个人信息")
            return false
        }
        return true
    }

    /**
     * Only img travels with the token, so nickname, sex and birthday are not part of this request.
     */
    fun editUserHeader(img: String): Boolean {
        val user = isLogin()
        if (user != null) {
            query(AppClient.retrofit().create(ApiStores::class.java)
                    .editUserHeader(user.token, img), "个人信息-编辑个人信息")
            return false
        }
        return true
    }

    fun mineCustomerService(): Boolean {
        if (!isLoggingIn()) return true
        val map = LinkedHashMap<String, String?>()
        // An empty parameter map is still passed through replaceParams, so this request is built
        // the same way as those that carry parameters.
        query3(initApiClass().mineCustomerService(UrlParamsUtils.replaceParams(map)), "我的客服")
        return false
    }

    fun personal(): Boolean {
        if (!isLoggingIn()) return true
        val map = LinkedHashMap<String, String?>()
        query3(initApiClass().personal(UrlParamsUtils.replaceParams(map)), "个人中心")
        return false
    }

    fun personalInfo(): Boolean {
        if (!isLoggingIn()) return true
        val map = LinkedHashMap<String, String?>()
        query3(initApiClass().personalInfo(UrlParamsUtils.replaceParams(map)), "个人资料")
        return false
    }

    /**
     * key_map and bucket are forwarded as given. Whatever token the request yields is handled
     * through query3, not through this Boolean.
     */
    fun qiniuTokenInfo(key_map: String, bucket: String): Boolean {
        if (!isLoggingIn()) return true
        val map = LinkedHashMap<String, String?>()
        map["key_map"] = key_map
        map["bucket"] = bucket
        query3(initApiClass().qiniuTokenInfo(UrlParamsUtils.replaceParams(map)), "获取七牛云token")
        return false
    }

    /**
     * TextUtils.isEmpty filters out empty fields, so only non-empty values are sent. For example,
     * nickname "Ann" with gender "" and portrait "" yields a map holding just nickname.
     */
    fun personalInfoEdit(nickname: String, gender: String, portrait: String): Boolean {
        if (!isLoggingIn()) return true
        val map = LinkedHashMap<String, String?>()
        if (!TextUtils.isEmpty(nickname)) map["nickname"] = nickname
        if (!TextUtils.isEmpty(gender)) map["gender"] = gender
        if (!TextUtils.isEmpty(portrait)) map["portrait"] = portrait
        query3(initApiClass().personalInfoEdit(UrlParamsUtils.replaceParams(map)), "修改账户信息")
        return false
    }

    fun balance(): Boolean {
        if (!isLoggingIn()) return true
        val map = LinkedHashMap<String, String?>()
        query3(initApiClass().balance(UrlParamsUtils.replaceParams(map)), "余额查询")
        return false
    }

    fun messageCenter(type: String): Boolean {
        if (!isLoggingIn()) return true
        val map = LinkedHashMap<String, String?>()
        map["type"] = type
        query3(initApiClass().messageCenter(UrlParamsUtils.replaceParams(map)), "消息中心")
        return false
    }

    /**
     * orderId is sent under the key order_id.
     */
    fun orderTrackList(orderId: String): Boolean {
        if (!isLoggingIn()) return true
        val map = LinkedHashMap<String, String?>()
        map["order_id"] = orderId
        query3(initApiClass().orderTrackList(UrlParamsUtils.replaceParams(map)), "物流单号列表")
        return false
    }

    /**
     * This takes no arguments and sends an empty map, the same way balance and personal do.
     */
    fun oldOrderToken(): Boolean {
        if (!isLoggingIn()) return true
        val map = LinkedHashMap<String, String?>()
        query3(initApiClass().oldOrderToken(UrlParamsUtils.replaceParams(map)), "老系统token获取")
        return false
    }

    /**
     * Every address field, including addr_id, is put into the map even when it is empty.
     */
    fun updateAddress(addr_id: String, name: String, mobile: String, province_id: String, city_id: String
                      , district_id: String, town_id: String, address: String): Boolean {
        if (!isLoggingIn()) return true
        val map = LinkedHashMap<String, String?>()
        map["addr_id"] = addr_id
        map["name"] = name
        map["mobile"] = mobile
        map["province_id"] = province_id
        map["city_id"] = city_id
        map["district_id"] = district_id
        map["town_id"] = town_id
        map["address"] = address
        query3(initApiClass().updateAddress(UrlParamsUtils.replaceParams(map)), "收货地址修改")
        return false
    }

    fun getAreaTown(parent_id: String, level: String): Boolean {
        if (!isLoggingIn()) return true
        val map = LinkedHashMap<String, String?>()
        // parent_id is sent under the key printid, with level alongside it.
        map["printid"] = parent_id
        map["level"] = level
        query3(initApiClass().getAreaTown(UrlParamsUtils.replaceParams(map)), "根据父级ID获取下级列表")
        return false
    }
}
