/*
 * Wraps the invoice endpoints of ApiStores. Each method checks isLogin(), passes that user's token
 * to a Retrofit service built from AppClient, and hands the call to query or query2 with a label
 * string. Every method follows one return rule: false means the request was issued, and true means
 * isLogin() gave null and nothing was sent. A new service proxy is created on each call, and the
 * class keeps no state of its own.
 */
package com.brasato.jinhuiaia.model

import com.brasato.jinhuiaia.entity.User
import com.brasato.jinhuiaia.httpService.ApiHttp
import com.brasato.jinhuiaia.httpService.ApiStores
import com.brasato.jinhuiaia.httpService.AppClient

class InvoiceModel : ApiHttp(){


    /**
     * This is the full invoice submission. The sixteen form fields are forwarded in order after
     * the token, so their order must match the ApiStores signature.
     */
    fun submitInvoice(company_name:String,
                      company_address:String,
                      tax_id:String,
                      company_telephone:String,
                      bank_of_deposit:String,
                      bank_account:String,
                      consignee_name:String,
                      consignee_mobile_phone:String,
                      consignee_address:String,
                      province:String,
                      city:String,
                      district:String,
                      inv_type:String,
                      email:String,
                      category_type:String,
                      id:String):Boolean{
        // The user is held in a local so the token is read from the same object that passed the
        // null check.
        val loginBean: User? = isLogin()
        if (loginBean != null) {
            val retrofit = AppClient.retrofit().create(ApiStores::class.java)
            query(retrofit.submitInvoice(loginBean.token,company_name,company_address,tax_id,company_telephone,bank_of_deposit,bank_account,consignee_name,consignee_mobile_phone,consignee_address,province,city,district,inv_type,email,category_type,id), "发票-提交")
            return false
        }
        return true
    }


    /**
     * This shorter overload sends only the invoice type and id with the token, under the same
     * label as the full submission.
     */
    fun submitInvoice(inv_type:String,id:String):Boolean{
        val loginBean: User? = isLogin()
        if (loginBean != null) {
            val retrofit = AppClient.retrofit().create(ApiStores::class.java)
            query(retrofit.submitInvoice(loginBean.token,inv_type,id), "发票-提交")
            return false
        }
        return true
    }




    /**
     * Editing sends fourteen fields, without the email and id of the full submission, yet it
     * reuses the submit label.
     */
    fun edotInvoice(company_name:String,
                      company_address:String,
                      tax_id:String,
                      company_telephone:String,
                      bank_of_deposit:String,
                      bank_account:String,
                      consignee_name:String,
                      consignee_mobile_phone:String,
                      consignee_address:String,
                      province:String,
                      city:String,
                      district:String,
                      inv_type:String,
                      category_type:String):Boolean{
        val loginBean: User? = isLogin()
        if (loginBean != null) {
            val retrofit = AppClient.retrofit().create(ApiStores::class.java)
            query(retrofit.edotInvoice(loginBean.token,company_name,company_address,tax_id,company_telephone,bank_of_deposit,bank_account,consignee_name,consignee_mobile_phone,consignee_address,province,city,district,inv_type,category_type), "发票-提交")
            return false
        }
        return true
    }


    /**
     * This uses query2 rather than query, as getHaveInvoice does. Both are lookups that take only
     * the token.
     */
    fun getInvoice():Boolean{
        val loginBean: User? = isLogin()
        if (loginBean != null) {
            val retrofit = AppClient.retrofit().create(ApiStores::class.java)
            query2(retrofit.getInvoice(loginBean.token), "发票-获取我的发票")
            return false
        }
        return true
    }

    fun getHaveInvoice():Boolean{
        val loginBean: User? = isLogin()
        if (loginBean != null) {
            val retrofit = AppClient.retrofit().create(ApiStores::class.java)
            query2(retrofit.getHaveInvoice(loginBean.token), "发票-查询是否有增值发票信息")
            return false
        }
        return true
    }

}
