/*
 * Lists the user's coupons, claims one, and fetches the coupons usable for a goods list. All three
 * return true without sending when no login is found, and false after the request is handed to
 * ApiHttp. The first two check isLoggingIn() and send a map via query3. The last uses the token
 * from isLogin() with query2.
 */
package com.brasato.jinhuiaia.model

import com.brasato.jinhuiaia.httpService.ApiHttp
import com.brasato.jinhuiaia.httpService.ApiStores
import com.brasato.jinhuiaia.httpService.AppClient
import com.brasato.jinhuiaia.httpService.UrlParamsUtils

/**
 * 优惠券 Presenter
 */

class CouponModel : ApiHttp() {

    /**优惠券数据*/
    fun getCouponData(type: String) : Boolean{
        if (isLoggingIn()) {
            val params = mutableMapOf<String, String>()
            params["type"] = type
            initApiClass().getCouponData(UrlParamsUtils.replaceParams(params)).apply {
                super.query3(this, "个人中心优惠劵")
            }
            return false
        } else {
            return true
        }
    }

    /**领取优惠券*/
    fun getCoupon(info_id: String, cou_id: String) : Boolean {
        if (isLoggingIn()) {
            val params = mutableMapOf<String, String>()
            // info_id maps to promotion_info_id and cou_id maps to promotion_desc_id.
            params["promotion_info_id"] = info_id
            params["promotion_desc_id"] = cou_id
            initApiClass().getCoupon(UrlParamsUtils.replaceParams(params)).apply {
                super.query3(this, "优惠券-领取优惠券")
            }
            return false
        } else {
            return true
        }
    }

    /**获取可使用优惠券*/
    fun getCouponUse(goodslist: String):Boolean{
        // The let always returns false itself, so the elvis fires only when isLogin() yields null.
        isLogin()?.let {
            val mApi = AppClient.retrofit().create(ApiStores::class.java)
            super.query2(mApi.getCouponUse(it.token, goodslist), "优惠券-获取可使用优惠券")
            return false
        }?:return true
    }
}
