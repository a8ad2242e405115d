/*
 * Builds and sends order requests: placing orders, listing and viewing orders and after-sales
 * refunds, courier tracking, payment, invoices, email, receipt confirmation and buying again. Most
 * methods first run the inherited login check. They return true when that check fails and nothing
 * is sent, and false once the request has been handed to the base class. There are two request
 * styles. In one, an insertion-ordered LinkedHashMap is flattened by UrlParamsUtils.replaceParams
 * and passed through an initApiClass() call to query3. In the other, an ApiStores call is built
 * from AppClient.retrofit() with an explicit token and passed to query. No method here returns
 * response data; the Boolean is only the login flag.
 */
package com.brasato.jinhuiaia.model

import android.text.TextUtils
import com.brasato.jinhuiaia.cache.AppCache
import com.brasato.jinhuiaia.httpService.ApiHttp
import com.brasato.jinhuiaia.httpService.ApiStores
import com.brasato.jinhuiaia.httpService.AppClient
import com.brasato.jinhuiaia.httpService.UrlParamsUtils
import com.brasato.jinhuiaia.utils.EncodeUtils
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * 订单
 */
class OrderModel : ApiHttp() {

    /**
     * Sends the shipping, payment type, invoice type, uc_id and note fields, plus the fixed
     * "android" argument, through query3; returns true if the login check fails.
     */
    fun createGoodsOrder(shipping_id:String,paytype:String,inv_type:String,uc_id:String,pay_note:String): Boolean {

        if (!isLoggingIn()){
            return true
        }

        // LinkedHashMap keeps insertion order, so the keys reach replaceParams in exactly the
        // order they are put here.
        val paramsMap = LinkedHashMap<String, String>()
        paramsMap["shipping_id"] = shipping_id
        paramsMap["paytype"] = paytype
        paramsMap["inv_type"] = inv_type
        paramsMap["uc_id"] = uc_id
        paramsMap["pay_note"] = pay_note
        super.query3(initApiClass().createGoodsOrder("android" ,UrlParamsUtils.replaceParams(paramsMap)),"提交订单")
        return false
    }


    /**
     * Uses isLogin() instead of isLoggingIn(): a null user bean means not logged in, and otherwise
     * the request uses the bean's own token.
     */
    fun getOrderPaySuccessData(order_id:String): Boolean {
        val mUserBean = isLogin()
        if (mUserBean!=null) {
            super.query(AppClient.retrofit().create(ApiStores::class.java).getOrderPaySuccessData(mUserBean?.token!!, order_id),"订单-获取下单成功后返回信息")
            return false
        }
        return true
    }


    /**
     * 获取我的订单data
     * @param currentPage 当前获取的页码
     * @param status 订单状态
     */
    fun getOrderData(currentPage: Long, status:String) :Boolean {
        if (!isLoggingIn()){
            return true
        }
        val paramsMap = LinkedHashMap<String, String>()
        paramsMap["status"] = status
        paramsMap["page"] = currentPage.toString()
        // The page size comes from the shared AppCache.per_page, so every list request uses the
        // same size; for example, page 2 with per_page 10 sends status, page "2" and size "10".
        paramsMap["size"] = AppCache.per_page.toString() //每页显示多少条
        super.query3(initApiClass().getOrderData(UrlParamsUtils.replaceParams(paramsMap)),"订单-获取我的订单列表")
        return false
    }

    /**
     * 获取我的订单data
     * @param currentPage 当前获取的页码
     * @param status 订单状态
     */
    fun getOrderData1(currentPage: Long,status:String,token:String) :Boolean {
        if (!isLoggingIn()){
            return true
        }
        // The token comes from the caller, not from the user bean, but isLoggingIn() still gates
        // the call; only the page and status are sent, with no size.
        super.query(AppClient.retrofit().create(ApiStores::class.java).getOrderData(token,currentPage,status),"订单-获取我的订单列表")
        return false
    }

     /**
     * 获取我的售后订单data
     * @param currentPage 当前获取的页码
     */
    fun getOrderRefundData(currentPage: Long,token:String) :Boolean {
        if (!isLoggingIn()){
            return true
        }
        // Sends the caller's token and page; no status or page size is sent.
        super.query(AppClient.retrofit().create(ApiStores::class.java).getOrderRefundData(token,currentPage),"订单-获取我的售后订单列表")
        return false
    }


    /**
     * 订单详情data
     * @param order_id 订单id
     */
    fun getOrderDetail(order_id: String,token:String):Boolean {
        if (!isLoggingIn()){
            return true
        }
        super.query(AppClient.retrofit().create(ApiStores::class.java).getOrderDetail(token,order_id),"订单-订单详情")
        return false
    }

     /**
     * 退款订单详情data
     * @param ret_id 退款单id
     */
    fun getOrderRefundDetail(ret_id: String,token:String):Boolean {
        if (!isLoggingIn()){
            return true
        }
        super.query(AppClient.retrofit().create(ApiStores::class.java).getOrderRefundDetail(token,ret_id),"订单-退款订单详情")
        return false
    }

    //删除订单

    fun orderDelete(order_id:String) :Boolean{

        if (!isLoggingIn()){
            return true
        }

        val paramsMap = LinkedHashMap<String, String>()
        paramsMap["order_id"] = order_id
        super.query3(initApiClass().orderDelete(UrlParamsUtils.replaceParams(paramsMap)),"订单-删除订单")
        return false
    }


    //快递信息
    fun orderCourier(orderId: String) :Boolean{

        if (!isLoggingIn()){
            return true
        }

        val paramsMap = LinkedHashMap<String, String>()
        paramsMap["order_id"] = orderId
        super.query3(initApiClass().orderCourier(UrlParamsUtils.replaceParams(paramsMap)),"订单-快递信息")
        return false
    }

    //快递信息
    fun latestCourier( tracking_id:String,shipping_company:String) :Boolean{

        if (!isLoggingIn()){
            return true
        }

        val paramsMap = LinkedHashMap<String, String>()
        // shipping_company is put before tracking_id, so the flattened parameters come in the
        // reverse of the argument order.
        paramsMap.put("shipping_company",shipping_company)
        paramsMap.put("tracking_id",tracking_id)
        super.query3(initApiClass().latestCourier(UrlParamsUtils.replaceParams(paramsMap)),"订单-快递信息")
        return false
    }





     /**
     * 获取支付信息
     * @param order_id 订单id
     * @param paytypeid 支付方式
     */
    fun getOrderPayData(order_id: String, paytypeid: String):Boolean {
        val mUserBean = isLogin()
        if (mUserBean!=null) {
            // Like getOrderPaySuccessData, this takes the token from the isLogin() user bean and
            // returns true only when that bean is null.
            super.query(AppClient.retrofit().create(ApiStores::class.java).getOrderPayData(mUserBean?.token!!, order_id, paytypeid),"订单-支付信息")
            return false
        }
        return true
    }

    //订单确认收货
    fun orderConfirm(order_id:String ,token:String) :Boolean{

        if (!isLoggingIn()){
            return true
        }
        // ApiStores.orderConfirm takes the token first and the order id second, the reverse of
        // this method's parameters.
        super.query(AppClient.retrofit().create(ApiStores::class.java).orderConfirm(token ,order_id),"订单-确认收货")
        return false
    }



    //再次购买

    fun payAganin(order_id:String) :Boolean{

        if (!isLoggingIn()){
            return true
        }

        val paramsMap = LinkedHashMap<String, String>()
        paramsMap["order_id"] = order_id
        super.query3(initApiClass().payAganin(UrlParamsUtils.replaceParams(paramsMap)),"订单-再次购买")
        return false
    }



    //售后申请

    fun orderRefund(order_id:String ,return_brief:String, return_img:String ,address_id:String) :Boolean{


        val mUserBean = isLogin()
        if (mUserBean!=null) {
            // return_img is forwarded as the single string it was given; no upload or encoding
            // happens here.
            val call = AppClient.retrofit().create(ApiStores::class.java).orderRefund(mUserBean.token!!,order_id ,return_brief ,return_img,address_id)
            super.query(call,"订单-售后申请")
            return false
        }

        return true
    }


    //立即退货

    fun orderRefundNow(order_id:String ,refund_express_company:String,refund_express_num:String){

        // No login check runs and nothing is returned, so callers cannot tell whether the request
        // was sent. The fields are wrapped by EncodePostData under the "order"/"refund_send" pair
        // and turned into a body by createRequestBody.
        val paramsMap = EncodeUtils.EncodePostData("order","refund_send", mutableMapOf(
                "order_id" to order_id,
                "refund_express_company" to refund_express_company,
                "refund_express_num" to refund_express_num))
        val stores = AppClient.retrofit().create(ApiStores::class.java)

        super.query(stores.orderRefundNow(createRequestBody(paramsMap)),"订单-立即退货")
    }


    fun pushMsg(orderId: String){
        // An empty order id returns at once, before any request is built.
        if(TextUtils.isEmpty(orderId))return

        var pushMsg = AppClient.retrofit().create(ApiStores::class.java)
        // The request runs on the io scheduler and is observed on the main thread, but both
        // callbacks are empty, so the result goes nowhere.
        pushMsg.pushMsg(orderId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({

                }, {

                })
    }

    //订单发票详情
    fun orderInvoiceDes(orderId:String) :Boolean{

        if (!isLoggingIn()){
            return true
        }

        val paramsMap = LinkedHashMap<String, String>()
        paramsMap["order_id"] = orderId

        super.query3(initApiClass().orderInvoiceDes(UrlParamsUtils.replaceParams(paramsMap)),"订单发票详情")
        return false
    }

    //订单发票详情
    fun orderInvoiceDes(orderId:String,token:String) :Boolean{

        if (!isLoggingIn()){
            return true
        }

        // This overload also uses initApiClass(), but passes the token and order id directly and
        // goes through query rather than query3.
        super.query(initApiClass().orderInvoiceDes(token,orderId) ,"订单发票详情")

        return false
    }


    //快递信息

    fun orderCourier(order_sn:String,token:String) :Boolean{
        if (!isLoggingIn()){
            return true
        }

        // This overload looks up courier data by order_sn with an explicit token, while the
        // one-argument version sends order_id in a parameter map.
        super.query(AppClient.retrofit().create(ApiStores::class.java).orderCourier(token,order_sn),"订单-快递信息")
        return false
    }

    //发送邮件
    fun sendEmail(orderId: String, email: String):Boolean{
        if (!isLoggingIn()){
            return true
        }

        val paramsMap = LinkedHashMap<String, String>()
        paramsMap["order_id"] = orderId
        paramsMap["email"] = email

        super.query3(initApiClass().sendEmail(UrlParamsUtils.replaceParams(paramsMap)),"发送邮件")
        return false
    }

    //个人中心中我的订单详情
    fun personalOrderDes(orderId: String):Boolean{
        if (!isLoggingIn()){
            return true
        }

        val paramsMap = LinkedHashMap<String, String>()
        paramsMap["order_id"] = orderId

        super.query3(initApiClass().personalOrderDes(UrlParamsUtils.replaceParams(paramsMap)),"")

        return false
    }

    //再次支付
    fun payAgainOrder(payType:Int, orderId:String): Boolean {
        if (!isLoggingIn()){
            return true
        }
        val paramsMap = LinkedHashMap<String, String>()
        // The numeric pay type is sent as its decimal string, so 2 becomes "2".
        paramsMap["paytype"] = payType.toString()
        paramsMap["order_id"] = orderId
        super.query3(initApiClass().payAgainOrder(UrlParamsUtils.replaceParams(paramsMap)),"重新支付")
        return false
    }

    //商品清单

    fun productChecklist(orderId: String):Boolean{
        if (!isLoggingIn()){
            return true
        }

        val paramsMap = LinkedHashMap<String, String>()
        paramsMap["order_id"] = orderId
        super.query3(initApiClass().productChecklist(UrlParamsUtils.replaceParams(paramsMap)),"商品清单")


        return false
    }

    //确认收货

    fun confirmReceipt(order_id:String?):Boolean{
        if (!isLoggingIn()){
            return true
        }

        // When order_id is null or empty, the map stays empty and the request is still sent, with
        // no order_id at all; the !! only runs after isEmpty has ruled out null.
        val paramsMap = LinkedHashMap<String, String>()
                .apply {
                    if (!TextUtils.isEmpty(order_id)){
                        put("order_id",order_id!!)
                    }
                }
        super.query3(initApiClass().confirmReceipt(UrlParamsUtils.replaceParams(paramsMap)),"确认收货")


        return false
    }
}
