/*
 * Wraps the address endpoints: cascading region codes, listing, adding, editing, setting a default
 * and deleting a shipping address. Every method except the region lookup first checks the login
 * state. It returns true when the user is not logged in, and false once the request has been
 * handed to ApiHttp. Listing builds a parameter map and uses initApiClass() with query3. The other
 * methods create the ApiStores service from AppClient and call query with the token from
 * isLogin().
 */
package com.brasato.jinhuiaia.model

import com.brasato.jinhuiaia.httpService.ApiHttp
import com.brasato.jinhuiaia.httpService.ApiStores
import com.brasato.jinhuiaia.httpService.AppClient
import com.brasato.jinhuiaia.httpService.UrlParamsUtils
import com.brasato.jinhuiaia.utils.UserInfoUtil

/**
 * 地址 Presenter
 */

class AddressModel : ApiHttp() {

    /**获取级联城市代码*/
    fun getAddressCode(parent_id: String) {
        //获取数据
        val mApi = AppClient.retrofit().create(ApiStores::class.java)
        // There is no login check here. The token comes from UserInfoUtil and nothing is returned,
        // so a logged-out caller gets no signal.
        super.query(mApi.getAddressCode(UserInfoUtil.getToken(), parent_id), "获取联动城市代码")
    }

    /**地址列表*/
    fun getAddressData(): Boolean {
        if (isLoggingIn()) {
            // The map stays empty, but it still goes through UrlParamsUtils.replaceParams before
            // the call is built.
            val params = mutableMapOf<String, String>()
                initApiClass().getAddressData(UrlParamsUtils.replaceParams(params)).apply {
                    super.query3(this, "地址-获取地址列表")
                }
                return false
        } else {
            return true
        }
    }

    /**收货地址-添加*/
    fun addAddress(consignee: String, mobile: String, province_region_id: String, city_region_id: String, district_region_id: String, region_name: String, address: String) : Boolean{
        // The let block returns false from the function, so the true below is reached only when
        // isLogin() yields null.
        isLogin()?.let{
            //获取数据
            val mApi = AppClient.retrofit().create(ApiStores::class.java)
            super.query(mApi.addAddress(it.token,consignee, mobile, province_region_id, city_region_id, district_region_id, region_name, address), "地址-获取地址列表")
            return false
        }
        return true
    }

    /**收货地址-修改*/
    fun editAddress(consignee: String, mobile: String, province_region_id: String, city_region_id: String, district_region_id: String, region_name: String, address: String, id : String) : Boolean{
        isLogin()?.let{
            //获取数据
            val mApi = AppClient.retrofit().create(ApiStores::class.java)
            super.query(mApi.editAddress(it.token,consignee, mobile, province_region_id, city_region_id, district_region_id, region_name, address, id), "地址-获取地址列表")
            return false
        }
        return true
    }

    /**收货地址-设置默认收货地址*/
    fun setDefaultAddress(address_id: String) : Boolean{
        isLogin()?.let{
            val mApi = AppClient.retrofit().create(ApiStores::class.java)
            super.query(mApi.setDefaultAddress(it.token, address_id), "地址-设置默认收货地址")
            return false
        }
        return true
    }

    /**收货地址-删除收货地址*/
    fun deleteAddress(address_id: String) : Boolean{
        isLogin()?.let{
            val mApi = AppClient.retrofit().create(ApiStores::class.java)
            super.query(mApi.deleteAddress(it.token, address_id), "地址-删除收货地址")
            return false
        }
        return true
    }
}
