/*
 * Builds authenticated API requests for points goods and wallet actions on top of ApiHttp. Each
 * method first calls isLogin(). When that gives a user, the method creates an ApiStores proxy from
 * AppClient.retrofit(), builds the call from a token plus its own arguments, passes it with a
 * descriptive label to query or query2, and returns false. When isLogin() gives null, nothing is
 * sent and the method returns true, so true means no request was made.
 */
package com.brasato.jinhuiaia.model

import com.brasato.jinhuiaia.entity.User
import com.brasato.jinhuiaia.httpService.ApiHttp
import com.brasato.jinhuiaia.httpService.ApiStores
import com.brasato.jinhuiaia.httpService.AppClient
import com.brasato.jinhuiaia.utils.UserInfoUtil

class WalletModel : ApiHttp() {

    /**
     * currentPage, exchange and integral are passed on unchanged after the token, and they are not
     * checked here.
     */
    fun getIntegralGoodsData(currentPage: Long,
                             exchange: String,
                             integral: String): Boolean {
        val user = isLogin()
        if (user != null) {
            query(AppClient.retrofit().create(ApiStores::class.java).getIntegralGoodsData(
                    currentPage,
                    user.token,
                    exchange,
                    integral
            ), "商品-获取可兑换积分商品列表")
            return false
        }
        return true
    }

    fun getIntegralGoodsDetail(eid: String): Boolean {
        val user = isLogin()
        if (user != null) {
            query(AppClient.retrofit().create(ApiStores::class.java).getIntegralGoodsDetail(
                    user.token,
                    eid
            ), "商品-获取可兑换积分商品详情")
            return false
        }
        return true
    }

    fun getWalletIntegralData(currentPage: Long): Boolean {
        val user = isLogin()
        if (user != null) {
            // Unlike the goods methods, this one takes the token from UserInfoUtil.getToken()
            // rather than from the user returned by isLogin(), and it sends the call through
            // query2 instead of query.
            query2(AppClient.retrofit().create(ApiStores::class.java).getWalletIntegralData(
                    UserInfoUtil.getToken(),
                    currentPage
            ), "钱包-提现记录")
            return false
        }
        return true
    }

    fun getWalletOutRecordData(currentPage: Long): Boolean {
        val user = isLogin()
        if (user != null) {
            return false
        }
        return true
    }

    fun getWalletAccountData(): Boolean {
        val user = isLogin()
        if (user != null) {
            return false
        }
        return true
    }

    fun submitWalletOut(id: String,
                        money: String): Boolean {
        val user = isLogin()
        if (user != null) {
            query(AppClient.retrofit().create(ApiStores::class.java).submitWalletOut(
                    UserInfoUtil.getToken(),
                    id,
                    money
            ), "钱包-提现记录")
            return false
        }
        return true
    }

    fun getIntegralLikeGoodsData(): Boolean {
        val user = isLogin()
        if (user != null) {
            query(AppClient.retrofit().create(ApiStores::class.java).getIntegralLikeGoodsData(
                    user.token
            ), "商品-获取可兑换积分商推荐品列表")
            return false
        }
        return true
    }
}
