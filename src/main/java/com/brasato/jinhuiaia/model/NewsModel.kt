package com.brasato.jinhuiaia.model

import com.brasato.jinhuiaia.entity.User
import com.brasato.jinhuiaia.httpService.ApiHttp
import com.brasato.jinhuiaia.httpService.ApiStores
import com.brasato.jinhuiaia.httpService.AppClient
import com.brasato.jinhuiaia.httpService.UrlParamsUtils
import com.brasato.jinhuiaia.utils.EncodeUtils
import com.brasato.jinhuiaia.utils.UserInfoUtil

import java.util.LinkedHashMap

class NewsModel : ApiHttp(){






    /**
     * Runs without a login check and returns nothing. The token comes from UserInfoUtil instead of
     * the User from isLogin().
     */
    fun getInformationAutoData() {
        query(AppClient.retrofit().create(ApiStores::class.java).getInformationAutoData(UserInfoUtil.getToken()), "资讯-首页文章滚动")
    }

    /**
     * As with every Boolean call here, this returns false after the request is queued and true
     * when no user is logged in.
     */
    fun getNewsData():Boolean{
        val loginBean: User? = isLogin()
        if (loginBean != null) {
            val retrofit = AppClient.retrofit().create(ApiStores::class.java)
            query(retrofit.getNewsData(loginBean.token), "我的消息-获取我的消息列表")
            return false
        }
        return true
    }

    fun getNewsData2(currentPage : Long,type:String):Boolean{
        val loginBean: User? = isLogin()
        if (loginBean != null) {
            val retrofit = AppClient.retrofit().create(ApiStores::class.java)
            query(retrofit.getNewsData2(loginBean.token, currentPage,type), "我的消息-获取我的消息列表")
            return false
        }
        return true
    }


    fun getNewsDetail(id : String):Boolean{
        val loginBean: User? = isLogin()
        if (loginBean != null) {
            val retrofit = AppClient.retrofit().create(ApiStores::class.java)
            query(retrofit.getNewsDetail(loginBean.token,id), "我的消息-获取我的消息详情")
            return false
        }
        return true
    }

    fun getHeadlinesMenu():Boolean{
        val loginBean: User? = isLogin()
        if (loginBean != null) {
            val retrofit = AppClient.retrofit().create(ApiStores::class.java)
            query(retrofit.getHeadlinesMenu(loginBean.token), "头条-获取头条分类列表")
            return false
        }
        return true
    }

    fun getHeadlinesData(currentPage : Long,cate_id:String):Boolean{
        // Gated by isLoggingIn() rather than isLogin(), and routed through query3 with URL
        // parameters instead of a token argument.
        if(!isLoggingIn()){
            return true
        }
        val params: MutableMap<String, String> = LinkedHashMap<String, String>()
        query3(initApiClass().getHeadlinesData(UrlParamsUtils.replaceParams(params)), "头条-获取头条列表")
        return false
    }


    fun getNewsUnReadData():Boolean{
        val loginBean: User? = isLogin()
        if (loginBean != null) {
            // Null payload: the unread-count request carries no fields beyond the two action
            // names.
            var jsonparams = EncodeUtils.EncodePostData("system", "getUnReadMsg", null)
            val retrofit = AppClient.retrofit().create(ApiStores::class.java)
            query(retrofit.getNewsUnReadData(createRequestBody(jsonparams)), "我的消息-获取未读消息数量")
            return false
        }
        return true
    }

    fun deleteNews(id:String):Boolean{
        val loginBean: User? = isLogin()
        if (loginBean != null) {
            // Only the message id travels in the encoded body; no token is passed explicitly here.
            var jsonparams = EncodeUtils.EncodePostData("system", "delMsg", mutableMapOf("id" to id))
            val retrofit = AppClient.retrofit().create(ApiStores::class.java)
            query(retrofit.deleteNews(createRequestBody(jsonparams)), "我的消息-删除消息")
            return false
        }
        return true
    }



}
