/*
 * Fetches and updates the account's certification data. Both methods read the token from
 * isLogin(). They return true without a request when it yields null, and false after passing the
 * call to ApiHttp.query.
 */
package com.brasato.jinhuiaia.model

import com.brasato.jinhuiaia.httpService.ApiHttp
import com.brasato.jinhuiaia.httpService.ApiStores
import com.brasato.jinhuiaia.httpService.AppClient

/**
 * 认证信息 Presenter
 */

class CertificationModel : ApiHttp() {

    /** 获取认证信息*/
    fun getCertification() : Boolean{
        isLogin()?.let{
            //获取数据
            val mApi = AppClient.retrofit().create(ApiStores::class.java)
            super.query(mApi.getCertification(it.token), "认证信息-获取认证信息")
            return false
        }
        return true
    }

    /**认证信息-修改认证*/
    fun editCertification(company_type: String, company_name: String, real_name: String, self_num: String, c_yyzz: String, c_gsp: String, c_jyxkz: String, c_yljgxkz: String, c_spltxkz: String, c_frsqwts: String, c_kpxx: String) : Boolean{
        isLogin()?.let{
            //获取数据
            val mApi = AppClient.retrofit().create(ApiStores::class.java)
            // The eleven strings are passed positionally after the token, so their order must
            // match the ApiStores signature.
            super.query(mApi.editCertification(it.token, company_type, company_name, real_name, self_num, c_yyzz, c_gsp, c_jyxkz, c_yljgxkz, c_spltxkz, c_frsqwts, c_kpxx), "认证信息-修改认证")
            return false
        }
        return true
    }
}
