/*
 * Submits feedback text through Retrofit when isLogin() returns a user, returning false once the
 * call is issued and true when no user is found.
 */
package com.brasato.jinhuiaia.model

import com.brasato.jinhuiaia.httpService.ApiHttp
import com.brasato.jinhuiaia.httpService.ApiStores
import com.brasato.jinhuiaia.httpService.AppClient
import com.brasato.jinhuiaia.utils.EncodeUtils

class IdeaModel : ApiHttp(){
    fun submitIdea(ser_content:String):Boolean{
        if (isLogin() != null) {
            // The content is packed by EncodeUtils rather than being sent alongside a token
            // argument.
            var jsonparams = EncodeUtils.EncodePostData("system", "serbInput", mutableMapOf("ser_content" to ser_content))
            val retrofit = AppClient.retrofit().create(ApiStores::class.java)
            query(retrofit.submitIdea(createRequestBody(jsonparams)), "意见反馈")
            return false
        }
        return true
    }
}
