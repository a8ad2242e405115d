/*
 * Declares the app's HTTP endpoints as a Retrofit service interface. Retrofit generates the
 * implementation at runtime, and each method turns its arguments into one request on the path in
 * its annotation. Two calling styles sit side by side. Older methods pass each value as a named
 * @Field or @Query parameter. The v1-style methods pass a whole Map through @FieldMap or
 * @QueryMap, so callers choose those keys. Every method returns a cold RxJava 1 Observable, so
 * nothing is sent until a caller subscribes, and every reply comes back unparsed as an OkHttp
 * ResponseBody. The interface keeps no state and enforces no order of calls between endpoints.
 */
package com.brasato.jinhuiaia.httpService

import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.QueryMap
import rx.Observable

/**
 * With the RxJava call adapter, methods returning Observable<ResponseBody> report a non-2xx status
 * through onError. Methods returning Observable<Response<ResponseBody>> emit the Response for any
 * status, so callers must check isSuccessful or code themselves. Network failures reach onError in
 * both cases. A ResponseBody is a one-shot stream: it can be read only once and should be closed.
 * Relative paths are resolved against the Retrofit base URL. A full URL in an annotation replaces
 * the base URL for that call only.
 */
interface ApiStores {

    @FormUrlEncoded
    @POST("Personal/Login")
    fun login(@Field("username") username: String, @Field("userpwd") userpwd: String): Observable<ResponseBody>

    /**
     * All four fields are always written. An empty verify_code or member_type therefore reaches
     * the server as an empty value, for example verify_code=, rather than being left out.
     */
    @FormUrlEncoded
    @POST("member/register")
    fun register(@Field("mobile") mobile: String, @Field("password") password: String, @Field("verify_code") verify_code: String, @Field("member_type") member_type: String): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("User/user_info")
    fun getUserInfo(@Field("token") token: String): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("Index/Article")
    fun getInformationAutoData(@Field("token") token: String): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("Index/More_column_Article")
    fun getHeadlinesMenu(@Field("token") token: String): Observable<ResponseBody>

    /**
     * The Int article_id is turned into decimal text by toString, so 3 is sent as article_id=3.
     * getBanner below handles position_id the same way.
     */
    @FormUrlEncoded
    @POST("common/getArticle")
    fun getAgreement(@Field("article_id") article_id: Int): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("common/banner")
    fun getBanner(@Field("position_id") position_id: Int): Observable<ResponseBody>

    /**
     * page is a Long and page_size an Int, and both pass through toString. For example, page 2
     * with page_size 20 sends page=2&page_size=20, together with the type and is_recommend
     * strings.
     */
    @FormUrlEncoded
    @POST("member/getMarketInfo")
    fun getMarketData(@Field("page") page: Long, @Field("page_size") page_size: Int, @Field("type") type: String,@Field("is_recommend") is_recommend: String): Observable<ResponseBody>

    @POST("v2.index/menu")
    fun homeMenu(@Query("token") token: String):Observable<ResponseBody>

    /**
     * getHomeData and bannerV2 below reach different banner paths. The first sends the token in
     * the form body, the second in the query string.
     */
    @FormUrlEncoded
    @POST("Index/banner")
    fun getHomeData(@Field("token") token: String):Observable<ResponseBody>

    @POST("v2.Index/banner")
    fun bannerV2(@Query("token") token: String):Observable<ResponseBody>

    /**
     * Has the same shape as homeMenu: the token goes in the query string and the POST carries an
     * empty body.
     */
    @POST("v2.index/index_goods_list")
    fun indexGoodsListV2(@Query("token") token: String):Observable<ResponseBody>

    /**
     * Sends parent_id and token as form fields. goodsClassify, at the end of the interface,
     * reaches v2.Goods/classify with the same two names as query parameters.
     */
    @FormUrlEncoded
    @POST("Goods/classify")
    fun getGoodsTypeData(@Field("parent_id") parent_id: String, @Field("token") token: String): Observable<ResponseBody>

    /**
     * The parameter order here is token then parent_id, the reverse of getGoodsTypeData. Since
     * both are Strings, copying a positional call from one to the other still compiles but swaps
     * the values.
     */
    @FormUrlEncoded
    @POST("Goods/chooseAddressPage")
    fun getAddressCode(@Field("token") token: String, @Field("parent_id") parent_id: String): Observable<ResponseBody>

    /**
     * Every one of the fourteen values is always sent, so a filter the caller leaves blank still
     * goes out, for example as price_min=. Eleven adjacent parameters are Strings, so only
     * argument order, or named arguments, keeps them from being swapped.
     */
    @FormUrlEncoded
    @POST("Goods/classify_goods_list")
    fun getGoodsData(@Field("page") page: Long, @Field("token") token: String,
                     @Field("cat_id")cat_id:String,@Field("goods_id")goods_id:String,@Field("last_update")last_update:String,
                     @Field("sales_volume")sales_volume:String,@Field("shop_price")shop_price:String,@Field("hasgoods")hasgoods:String,
                     @Field("promotion")promotion:String,@Field("price_min")price_min:String,@Field("price_max")price_max:String,
                     @Field("autarky")autarky:String,@Field("brand_id")brand_id:String,@Field("search")search:String
    ):
            Observable<ResponseBody>

    /**
     * Kotlin picks between the two getGoodsDetail overloads at compile time by argument count.
     * This two-argument form leaves type out of the body entirely. The three-argument form below
     * always includes it, even when it is empty.
     */
    @FormUrlEncoded
    @POST("Goods/goods_details")
    fun getGoodsDetail(@Field("token") token: String, @Field("goods_id") goods_id: String): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("Goods/goods_details")
    fun getGoodsDetail(@Field("token") token: String, @Field("goods_id") goods_id: String,
                       @Field("type") type : String
    ): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("Goods/brand")
    fun getGoodsBrand(@Field("token") token: String, @Field("cat_id") cat_id: String):
            Observable<ResponseBody>

    @FormUrlEncoded
    @POST("Goods/shipping")
    fun getLogisticsData(@Field("token") token: String, @Field("city_id") city_id: String):
            Observable<ResponseBody>

    /**
     * goodslist is a single form field, so the caller must fold any list into one string. Retrofit
     * then percent-encodes characters such as brackets, quotes and commas inside it.
     */
    @FormUrlEncoded
    @POST("Goods/available_coupon_list")
    fun getCouponUse(@Field("token") token: String, @Field("goodslist") goodslist: String):
            Observable<ResponseBody>

    @FormUrlEncoded
    @POST("Goods/search_keywords")
    fun getSearchKey(@Field("token") token: String): Observable<ResponseBody>

    /**
     * Retrofit takes the key from the annotation, so the search argument is sent under goods_name.
     * The text is percent-encoded into the URL, and the POST body is empty.
     */
    @POST("v2.Goods/search")
    fun searchGoods(@Query("token") token: String, @Query("goods_name") search: String): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("Goods/cart_goods_list")
    fun getShoppingCarData(@Field("token") token: String): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("Goods/guess_goods")
    fun getShoppingCarLike(@Field("token") token: String): Observable<ResponseBody>

    /**
     * is_checked is an Int written as decimal text. rec_id picks the single cart row this call
     * changes.
     */
    @FormUrlEncoded
    @POST("Goods/cart_single_goods_checked")
    fun chooseShoppingCarGoods(@Field("token") token: String,@Field("rec_id") rec_id:String,
                               @Field("is_checked") is_checked:Int): Observable<ResponseBody>

    /**
     * Sends no rec_id, so this request has no row selector and goes to a separate path from the
     * single-item toggle.
     */
    @FormUrlEncoded
    @POST("Goods/cart_checked")
    fun chooseShoppingCarGoodsAll(@Field("token") token: String,
                               @Field("is_checked") is_checked:Int): Observable<ResponseBody>
    @FormUrlEncoded
    @POST("Goods/del_goods")
    fun deleteShoppingCarGoods(@Field("token") token: String,@Field("rec_id") rec_id:String):
            Observable<ResponseBody>

    /**
     * type and goods_zbz are both Int and sit next to each other, so swapping them at a call site
     * still compiles.
     */
    @FormUrlEncoded
    @POST("Goods/cart_goods_operation")
    fun editShoppingCarGoods(@Field("token") token: String, @Field("rec_id") rec_id:String,
                             @Field("type")type:Int,@Field("goods_zbz") goods_zbz:Int):Observable<ResponseBody>

    /**
     * Form keys come from the annotations, not the Kotlin names: the rec_id parameter is sent as
     * goods_id, and the type parameter as goods_number.
     */
    @FormUrlEncoded
    @POST("Goods/cart_goods_quantity")
    fun editShoppingCarGoodsQuantity(@Field("token")token:String,@Field("goods_id")rec_id:String,
                                     @Field("goods_number")type:String):Observable<ResponseBody>

    @POST("collect/myCollect")
    fun getCollectionData(@Body data: RequestBody):
            Observable<ResponseBody>

    /**
     * Like getCollectionData above, this method sends a ready-made OkHttp RequestBody unchanged.
     * Its content type and encoding are whatever the caller built it with, and no form encoding is
     * applied.
     */
    @POST("order/cancel")
    fun orderCancel(@Body data: RequestBody):
            Observable<ResponseBody>

    @POST("order/refund_send")
    fun orderRefundNow(@Body data: RequestBody):
            Observable<ResponseBody>

    @POST("comment/comment")
    fun orderEvaluation(@Body data: RequestBody):
            Observable<ResponseBody>

    /**
     * Because the annotation holds a full URL, Retrofit ignores the base URL for this request. The
     * same applies to the order detail, refund list and detail, receipt confirmation and tracking
     * methods that follow. A Map-taking getOrderData further down uses GET on a v1 path instead.
     */
    @FormUrlEncoded
    @POST("https://api.mall.example/Goods/order_list")
    fun getOrderData(@Field("token") token: String, @Field("page") page: Long,
                     @Field("status") status: String): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("https://api.mall.example/Goods/order_des")
    fun getOrderDetail(@Field("token") token: String, @Field("order_id") order_id: String): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("https://api.mall.example/Goods/order_return_list")
    fun getOrderRefundData(@Field("token") token: String, @Field("page") page: Long): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("https://api.mall.example/Goods/order_return_des")
    fun getOrderRefundDetail(@Field("token") token: String, @Field("ret_id") ret_id: String): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("https://api.mall.example/Goods/confirm_receipt")
    fun orderConfirm(@Field("token") token: String, @Field("order_id") order_id: String): Observable<ResponseBody>

    /**
     * The order_sn argument is sent under the form key waybill. The Map-taking orderCourier
     * overload further down is a GET on a different path.
     */
    @FormUrlEncoded
    @POST("https://api.mall.example/Goods/order_track")
    fun orderCourier(@Field("token") token: String, @Field("waybill") order_sn: String): Observable<ResponseBody>

    /**
     * The five fields are always sent in this order. address_id is a plain String, so the caller
     * supplies it already in text form.
     */
    @FormUrlEncoded
    @POST("Goods/order_return_apply")
    fun orderRefund(@Field("token") token: String, @Field("order_id") order_id: String,
                    @Field("return_brief") return_brief: String, @Field("return_img") return_img: String,
                    @Field("address_id") address_id: String): Observable<ResponseBody>

    /**
     * page comes first and token second, as in getGoodsData and getGoodsBrowse. Most other methods
     * lead with token.
     */
    @FormUrlEncoded
    @POST("Goods/integral_goods_list")
    fun getIntegralGoodsData(@Field("page") page: Long, @Field("token") token: String,
                             @Field("exchange") exchange: String, @Field("integral") integral: String):
            Observable<ResponseBody>

    @FormUrlEncoded
    @POST("Goods/integral_goods_des")
    fun getIntegralGoodsDetail(@Field("token") token: String, @Field("eid") eid: String):
            Observable<ResponseBody>

    @FormUrlEncoded
    @POST("xxx")
    fun getIntegralLikeGoodsData(@Field("token") token: String):
            Observable<ResponseBody>

    /**
     * Unlike getGoodsData, page is a String here, and every value goes in the query string. All
     * six therefore appear in the URL, and the POST body is empty.
     */
    @POST("v2.Goods/classify_goods_list")
    fun classifyGoodsList(@Query("token") token: String,@Query("cat_id") cat_id: String,
                          @Query("page") page: String,@Query("sales_volume") sales_volume: String,
                          @Query("shop_price")shop_price: String,@Query("grounding")grounding: String):Observable<ResponseBody>

    /**
     * Unlike getCouponUse, this v2 variant sends only the token in the query string and no
     * goodslist.
     */
    @POST("v2.Goods/available_coupon_list")
    fun availableCouponList(@Query("token") token: String):Observable<ResponseBody>

    /**
     * editAddress below takes the same eight fields in the same order, followed by address_id. An
     * add call becomes an edit call by appending the id.
     */
    @FormUrlEncoded
    @POST("Goods/add_address")
    fun addAddress(@Field("token") token: String,@Field("consignee") consignee:String,
                   @Field("mobile") mobile:String,@Field("province_region_id") province_region_id:String,
                   @Field("city_region_id") city_region_id:String,@Field("district_region_id") district_region_id:String,
                   @Field("region_name") region_name:String,@Field("address") address:String):Observable<ResponseBody>

    @FormUrlEncoded
    @POST("Goods/edit_address")
    fun editAddress(@Field("token") token: String,@Field("consignee") consignee:String,
                   @Field("mobile") mobile:String,@Field("province_region_id") province_region_id:String,
                   @Field("city_region_id") city_region_id:String,@Field("district_region_id") district_region_id:String,
                   @Field("region_name") region_name:String,@Field("address") address:String,
                    @Field("address_id") address_id:String
    ):Observable<ResponseBody>

    /**
     * Sends only the token and the address_id that is marked as default. The response comes back
     * raw for the caller to parse.
     */
    @FormUrlEncoded
    @POST("Goods/default_address")
    fun setDefaultAddress(@Field("token") token: String,@Field("address_id") address_id:String):Observable<ResponseBody>

    /**
     * Three methods post to Goods/confirm_goods_order. This five-field overload sends uc_id but no
     * shipping_id. The six-field overload adds shipping_id. shoppingCarSubmit2 sends shipping_id
     * without uc_id. confirmGoodsOrder sends all six as query parameters to the v2 path. An
     * omitted field is absent from the body, which is not the same as an empty one.
     */
    @FormUrlEncoded
    @POST("Goods/confirm_goods_order")
    fun shoppingCarSubmit(@Field("token")token:String,@Field("is_integral")is_integral:String,
                          @Field("eid")eid:String,@Field("goods_number")goods_number:String,@Field("uc_id")uc_id:String):Observable<ResponseBody>

    @FormUrlEncoded
    @POST("Goods/confirm_goods_order")
    fun shoppingCarSubmit(@Field("token")token:String,@Field("is_integral")is_integral:String,
                          @Field("eid")eid:String,@Field("goods_number")goods_number:String,
                          @Field("uc_id")uc_id:String,@Field("shipping_id")shipping_id:String):Observable<ResponseBody>

    @FormUrlEncoded
    @POST("Goods/confirm_goods_order")
    fun shoppingCarSubmit2(@Field("token")token:String,@Field("is_integral")is_integral:String,
                           @Field("eid")eid:String,@Field("goods_number")goods_number:String,
                           @Field("shipping_id")shipping_id:String):Observable<ResponseBody>
    @POST("v2.Goods/confirm_goods_order")
    fun confirmGoodsOrder(@Query("token") token: String,
                          @Query("is_integral") is_integral: String,
                          @Query("eid") eid: String,
                          @Query("goods_number") goods_number: String,
                          @Query("uc_id") uc_id: String,
                          @Query("shipping_id") shipping_id: String):Observable<ResponseBody>

    /**
     * The seckill methods here put every argument in the query string and send an empty POST body.
     * seckillGoodsBuy needs both goods_id and tb_id.
     */
    @POST("v2.Goods/seckill_time_list")
    fun seckillTimeList(@Query("token") token: String): Observable<ResponseBody>

    @POST("v2.Goods/seckill_goods_list")
    fun seckillGoodsList(@Query("token") token: String,
                         @Query("type") type:String
    ): Observable<ResponseBody>

    @POST("v2.Goods/seckill_goods_buy")
    fun seckillGoodsBuy(@Query("token") token: String,
                        @Query("goods_id") goods_id:String,
                        @Query("tb_id") tb_id: String
    ): Observable<ResponseBody>

    /**
     * Token-only form request; the reply is returned raw.
     */
    @FormUrlEncoded
    @POST("User/help")
    fun getHelp(@Field("token")token:String):Observable<ResponseBody>

    @FormUrlEncoded
    @POST("User/invoices_info")
    fun getInvoice(@Field("token")token:String):Observable<ResponseBody>

    @POST("Goods/invoice_des")
    fun getInvoiceDes(@Query("token")token: String):Observable<ResponseBody>

    /**
     * The full URL bypasses the base URL. The Map-taking orderInvoiceDes overload further down
     * issues a GET to a v1 path.
     */
    @FormUrlEncoded
    @POST("https://api.mall.example/Goods/order_invoice_des")
    fun orderInvoiceDes(@Field("token")token: String,@Field("order_id")orderId:String):Observable<ResponseBody>

    /**
     * Takes the same single token field as getInvoice but sits under Goods/ rather than User/, so
     * the two reach different endpoints.
     */
    @FormUrlEncoded
    @POST("Goods/invoices_info")
    fun getHaveInvoice(@Field("token")token:String):Observable<ResponseBody>

    /**
     * Fifteen String fields are always sent in a fixed order. submitInvoice, right below, posts to
     * User/add_invoices with the same set plus mail and id. Its three-field overload sends only
     * token, inv_type and id and leaves every other key out of the body.
     */
    @FormUrlEncoded
    @POST("User/edit_invoices")
    fun edotInvoice(@Field("token")token:String,@Field("company_name")company_name:String,
                    @Field("company_address")company_address:String,@Field("tax_id")tax_id:String,
                    @Field("company_telephone")company_telephone:String,@Field("bank_of_deposit")bank_of_deposit:String,
                    @Field("bank_account")bank_account:String,@Field("consignee_name")consignee_name:String,
                    @Field("consignee_mobile_phone")consignee_mobile_phone:String,@Field("consignee_address")consignee_address:String,
                    @Field("province")province:String,@Field("city")city:String,@Field("district")district:String,
                    @Field("inv_type")inv_type:String,@Field("category_type")category_type:String):Observable<ResponseBody>

    @FormUrlEncoded
    @POST("User/add_invoices")
    fun submitInvoice(@Field("token")token:String,@Field("company_name")company_name:String,
                      @Field("company_address")company_address:String,@Field("tax_id")tax_id:String,
                      @Field("company_telephone")company_telephone:String,@Field("bank_of_deposit")bank_of_deposit:String,
                      @Field("bank_account")bank_account:String,@Field("consignee_name")consignee_name:String,
                      @Field("consignee_mobile_phone")consignee_mobile_phone:String,@Field("consignee_address")consignee_address:String,
                      @Field("province")province:String,@Field("city")city:String,@Field("district")district:String,
                      @Field("inv_type")inv_type:String,@Field("mail")mail:String,@Field("category_type")category_type:String,
                      @Field("id")id:String):Observable<ResponseBody>

    @FormUrlEncoded
    @POST("User/add_invoices")
    fun submitInvoice(@Field("token")token:String,@Field("inv_type")inv_type:String,
                      @Field("id")id:String):Observable<ResponseBody>

    @FormUrlEncoded
    @POST("User/personal")
    fun getUserPersonal(@Field("token")token:String):Observable<ResponseBody>

    /**
     * birthday and sex are plain Strings, so their format is whatever the caller passes. Nothing
     * here checks them.
     */
    @FormUrlEncoded
    @POST("User/edit_user")
    fun editUserInfo(@Field("token")token:String,@Field("nick_name")nick_name:String,
    @Field("sex")sex:String,@Field("birthday")birthday:String):Observable<ResponseBody>

    @FormUrlEncoded
    @POST("User/imgupload")
    fun editUserHeader(@Field("token")token:String,@Field("img_url")img_url:String):Observable<ResponseBody>

    /**
     * The old, new and confirmation passwords go as three separate form fields. No comparison
     * between pwd and confirm_pwd happens in this layer.
     */
    @FormUrlEncoded
    @POST("User/edit_pwd")
    fun changePassWord(@Field("token")token:String,@Field("old_pwd")old_pwd:String,
    @Field("pwd")pwd:String,@Field("confirm_pwd")confirm_pwd:String):Observable<ResponseBody>

    @FormUrlEncoded
    @POST("User/news_des")
    fun getNewsData2(@Field("token")token:String,@Field("page")page:Long,
    @Field("id")id:String):Observable<ResponseBody>

    @FormUrlEncoded
    @POST("User/authentication")
    fun getCertification(@Field("token")token:String):Observable<ResponseBody>

    /**
     * All twelve fields are adjacent Strings and always sent. Argument order, or named arguments,
     * is the only thing that keeps two of them from being swapped unnoticed.
     */
    @FormUrlEncoded
    @POST("User/edit_authentication")
    fun editCertification(@Field("token")token:String,@Field("company_type")company_type:String,@Field("company_name")
                          company_name:String,@Field("real_name")real_name:String,
                          @Field("self_num")self_num:String,@Field("c_yyzz")c_yyzz:String,
                          @Field("c_gsp")c_gsp:String,@Field("c_jyxkz")c_jyxkz:String,
                          @Field("c_yljgxkz")c_yljgxkz:String,@Field("c_spltxkz")c_spltxkz:String,
                          @Field("c_frsqwts")c_frsqwts:String,@Field("c_kpxx")c_kpxx:String
                          ):Observable<ResponseBody>

    /**
     * Uses the same three field names as editPayPassWord below but posts to User/pay_pwd instead
     * of User/edit_pay_pwd. The caller decides which endpoint applies.
     */
    @FormUrlEncoded
    @POST("User/pay_pwd")
    fun sumitPayPassWord(@Field("token")token:String,@Field("pay_pwd")pay_pwd:String,
    @Field("code")code:String):Observable<ResponseBody>

    @FormUrlEncoded
    @POST("User/edit_pay_pwd")
    fun editPayPassWord(@Field("token")token:String,@Field("pay_pwd")pay_pwd:String,
    @Field("code")code:String):Observable<ResponseBody>

    @FormUrlEncoded
    @POST("User/account_security")
    fun isPayPassWord(@Field("token")token:String):Observable<ResponseBody>

    /**
     * page is a Long passed through toString. deleteAllGoodsBrowse below needs only the token and
     * clears the record on another path.
     */
    @FormUrlEncoded
    @POST("Goods/browse_record_list")
    fun getGoodsBrowse(@Field("page")page:Long,@Field("token")token:String):Observable<ResponseBody>

    @FormUrlEncoded
    @POST("Goods/browse_record_empty")
    fun deleteAllGoodsBrowse(@Field("token")token:String):Observable<ResponseBody>

    /**
     * Sends the token and the address_id to delete. It returns ResponseBody, so a non-2xx status
     * arrives through onError.
     */
    @FormUrlEncoded
    @POST("Goods/del_address")
    fun deleteAddress(@Field("token")token:String,@Field("address_id")address_id:String):Observable<ResponseBody>

    /**
     * The three-argument form leaves pay_pwd out of the body. The four-argument overload just
     * below adds it.
     */
    @FormUrlEncoded
    @POST("Goods/payment_goods_order")
    fun getOrderPayData(@Field("token")token:String,@Field("order_id")order_id:String,
                        @Field("paytypeid")paytypeid:String):Observable<ResponseBody>


    @FormUrlEncoded
    @POST("Goods/payment_goods_order")
    fun getOrderPayData(@Field("token")token:String,@Field("order_id")order_id:String,
                        @Field("paytypeid")paytypeid:String,@Field("pay_pwd")pay_pwd:String):Observable<ResponseBody>

    @FormUrlEncoded
    @POST("Goods/order_success")
    fun getOrderPaySuccessData(@Field("token")token:String,@Field("order_id")order_id:String):Observable<ResponseBody>

    /**
     * Seventeen form fields are always sent in this order. The twenty-field overload below adds
     * pay_note, inv_id and pay_pwd. A third createGoodsOrder, further down, posts a caller-built
     * map to a v1 path with a device header.
     */
    @FormUrlEncoded
    @POST("Goods/submission_goods_order2")
    fun createGoodsOrder(@Field("token")token:String,@Field("address")address:String,
    @Field("shipping_id")shipping_id:String,@Field("shipping_name")shipping_name:String,
    @Field("postage")postage:String,@Field("message")message:String,@Field("total")total:String,
    @Field("paytype")paytype:String,@Field("inv_type")inv_type:String,@Field("inv_payee")inv_payee:String,
    @Field("inv_content")inv_content:String,@Field("payable")payable:String,@Field("referer")referer:String,
    @Field("is_integral")is_integral:String,@Field("eid")eid:String,@Field("goods_number")goods_number:String,
                          @Field("uc_id")uc_id:String):Observable<ResponseBody>

    @FormUrlEncoded
    @POST("Goods/submission_goods_order2")
    fun createGoodsOrder(@Field("token")token:String,@Field("address")address:String,
                         @Field("shipping_id")shipping_id:String,@Field("shipping_name")shipping_name:String,
                         @Field("postage")postage:String,@Field("message")message:String,@Field("total")total:String,
                         @Field("paytype")paytype:String,@Field("inv_type")inv_type:String,@Field("inv_payee")inv_payee:String,
                         @Field("inv_content")inv_content:String,@Field("payable")payable:String,@Field("referer")referer:String,
                         @Field("is_integral")is_integral:String,@Field("eid")eid:String,@Field("goods_number")goods_number:String,
                         @Field("uc_id")uc_id:String,@Field("pay_note")pay_note:String,
                         @Field("inv_id")inv_id:String,@Field("pay_pwd")pay_pwd:String):Observable<ResponseBody>

    @FormUrlEncoded
    @POST("Goods/cart")
    fun addShoppingCar(@Field("token")token:String,@Field("goods_id")goods_id:String,@Field("goods_number")goods_number:String):Observable<ResponseBody>

    /**
     * Lists news with just the token. getNewsDetail and the unnumbered getNewsData2 share
     * User/news_des, and getNewsData2 also sends a page.
     */
    @FormUrlEncoded
    @POST("User/news_list")
    fun getNewsData(@Field("token")token:String):Observable<ResponseBody>

    @FormUrlEncoded
    @POST("User/news_des")
    fun getNewsDetail(@Field("token")token:String,@Field("id")id:String):Observable<ResponseBody>

    /**
     * page is a Long turned into decimal text next to the token.
     */
    @FormUrlEncoded
    @POST("User/user_integral_list")
    fun getWalletIntegralData(@Field("token")token:String,@Field("page")page:Long):Observable<ResponseBody>


    @FormUrlEncoded
    @POST("xxx")
    fun getWalletAccountData(@Field("token")token:String,@Field("id")id:String):Observable<ResponseBody>

    @FormUrlEncoded
    @POST("xxx")
    fun getWalletOutRecordData(@Field("token")token:String,@Field("id")id:String):Observable<ResponseBody>

    @FormUrlEncoded
    @POST("xxx")
    fun submitWalletOut(@Field("token")token:String,@Field("id")id:String,@Field("money")money:String):Observable<ResponseBody>

    @FormUrlEncoded
    @POST("xxx")
    fun submitPayPw(@Field("mobile")mobile:String,@Field("type")type:String,@Field("xxx")xxx:String):Observable<ResponseBody>

    @FormUrlEncoded
    @POST("xxx")
    fun getRedData(@Field("token")token:String,@Field("type")type:String):Observable<ResponseBody>

    /**
     * Kotlin names differ from the keys: bank is sent as bankname, name as user_name and cardno as
     * bankcard. user_money is a String, so the caller controls its decimal formatting.
     */
    @FormUrlEncoded
    @POST("Goods/recharge_withdrawal")
    fun rechargeWithdrawal(@Field("token")token:String,@Field("user_money")user_money:String,
                           @Field("bankname")bank:String,@Field("user_name")name:String,
                           @Field("bankcard")cardno:String):Observable<ResponseBody>

    @POST("callback/submit")
    fun submitIdea(@Body data: RequestBody): Observable<ResponseBody>

    /**
     * sendSmsV2 below sends the same three fields to a different path. Changing which one is
     * called changes only the endpoint.
     */
    @FormUrlEncoded
    @POST("User/Retrieve")
    fun sendSms(@Field("token")token:String,@Field("phone")phone:String,@Field("type")type:String): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("v2.Personal/Retrieve")
    fun sendSmsV2(@Field("token")token:String,@Field("phone")phone:String,@Field("type")type:String): Observable<ResponseBody>

    /**
     * In this first Map-based method, each map entry becomes one percent-encoded form field. The
     * result is wrapped in Response, so 4xx and 5xx replies arrive in onNext, not onError.
     */
    @FormUrlEncoded
    @POST("v1/Member/login/retrieve-pwd")
    fun forgetPassWord(@FieldMap params: Map<String, String>): Observable<Response<ResponseBody>>

    @GET("v1/Member/person/order-track-list")
    fun orderTrackList(@QueryMap params: Map<String, String>): Observable<Response<ResponseBody>>

    /**
     * latestCourier further down has the same path and the same signature. The two differ only in
     * name and in the maps callers pass.
     */
    @GET("v1/Member/person/order-track")
    fun orderCourier(@QueryMap params: Map<String, String>): Observable<Response<ResponseBody>>

    @GET("v1/Member/person/personal")
    fun personal(@QueryMap params: Map<String, String>): Observable<Response<ResponseBody>>

    @GET("v1/Member/person/feedback-type")
    fun feedbackType(@QueryMap params: Map<String, String>): Observable<Response<ResponseBody>>

    @FormUrlEncoded
    @POST("v1/Member/person/feedback")
    fun feedbackCont(@FieldMap params: Map<String, String>): Observable<Response<ResponseBody>>

    @GET("v1/Member/person/order-track")
    fun latestCourier(@QueryMap params: Map<String, String>): Observable<Response<ResponseBody>>

    @GET("v1/Member/person/confirm-receipt")
    fun confirmReceipt(@QueryMap params: Map<String, String>): Observable<Response<ResponseBody>>

    @GET("v1/Member/person/del-favorites")
    fun deleteGoodsCollection(@QueryMap params: Map<String, String>):Observable<Response<ResponseBody>>

    /**
     * A POST that has only a QueryMap puts every entry in the URL and sends an empty body. phoneKf
     * and getHeadlinesData behave the same way.
     */
    @POST("v1/Order/order/coupon-receive")
    fun getCoupon(@QueryMap params: Map<String, String>):Observable<Response<ResponseBody>>

    @GET("v1/Member/person/buy-again")
    fun payAganin(@QueryMap params: Map<String, String>):Observable<Response<ResponseBody>>

    /**
     * The full URL bypasses the base URL. The result is a bare ResponseBody, so unlike its
     * Map-based neighbours, a non-2xx status arrives through onError.
     */
    @GET("https://push.mall.example/Push/order_jpush")
    fun pushMsg(@Query("join_id") orderId:String):Observable<ResponseBody>

    @GET("v1/Index/index/index-product-list")
    fun indexProductList(@QueryMap params: Map<String, String>):Observable<Response<ResponseBody>>

    @GET("v1/Index/index/index-product-list-more")
    fun indexGoodsListMore(@QueryMap params: Map<String, String>):Observable<Response<ResponseBody>>

    @GET("v1/Index/index/menu-list")
    fun menuList(@QueryMap params: Map<String, String>):Observable<Response<ResponseBody>>

    /**
     * The path uses v2/ with a slash, so it is a different endpoint from the v2. paths used by
     * bannerV2.
     */
    @GET("v2/Index/index/banner-list")
    fun bannerList(@QueryMap params: Map<String, String>):Observable<Response<ResponseBody>>

    /**
     * An overload of the form-based orderInvoiceDes. Kotlin picks this one when the argument is a
     * single Map.
     */
    @GET("v1/Member/person/order-invoice-des")
    fun orderInvoiceDes(@QueryMap params: Map<String, String>):Observable<Response<ResponseBody>>

    @FormUrlEncoded
    @POST("v1/Member/person/personal-info-edit")
    fun personalInfoEdit(@FieldMap params: Map<String, String>):Observable<Response<ResponseBody>>

    @GET("v1/Member/person/personal-info")
    fun personalInfo(@QueryMap params: Map<String, String>):Observable<Response<ResponseBody>>

    @GET("v1/Order/order/pay-again-order")
    fun payAgainOrder(@QueryMap params: Map<String, String>):Observable<Response<ResponseBody>>

    @GET("v1/Member/person/personal-order-des")
    fun personalOrderDes(@QueryMap params: Map<String, String>):Observable<Response<ResponseBody>>

    /**
     * A GET overload of the form-based getOrderData. Paging and status keys come from the caller's
     * map.
     */
    @GET("v1/Member/person/personal-order-list")
    fun getOrderData(@QueryMap params: Map<String, String>):Observable<Response<ResponseBody>>

    @FormUrlEncoded
    @POST("v1/Member/person/old-order")
    fun oldOrderToken(@FieldMap params: Map<String, String>):Observable<Response<ResponseBody>>

    @GET("v1/Order/order/payment-recharge")
    fun paymentRecharge(@QueryMap params: Map<String, String>):Observable<Response<ResponseBody>>

    @FormUrlEncoded
    @POST("v1/Order/order/verify-password")
    fun verifyPassword(@FieldMap params: Map<String, String>):Observable<Response<ResponseBody>>

    @FormUrlEncoded
    @POST("v1/Order/order/submission-product-order")
    fun createGoodsOrder(@Header("device")device:String,@FieldMap params: Map<String, String>):
            Observable<Response<ResponseBody>>

    /**
     * Sends a caller-built RequestBody unchanged and reports non-2xx statuses through onError.
     */
    @POST("wallet/withdraw_wx")
    fun walletOutWx(@Body data: RequestBody): Observable<ResponseBody>

    @GET("v1/Member/person/qiniu-token-info")
    fun qiniuTokenInfo(@QueryMap params: Map<String, String>):Observable<Response<ResponseBody>>

    @FormUrlEncoded
    @POST("v1/Member/person/edit-pwd")
    fun editPwd(@FieldMap params: Map<String, String>):Observable<Response<ResponseBody>>

    @FormUrlEncoded
    @POST("v1/Member/person/edit-pay-pwd")
    fun editPayPwd(@FieldMap params: Map<String, String>):Observable<Response<ResponseBody>>

    /**
     * Sends a GET to get-version with the caller's query map. The raw Response lets callers read
     * the status before parsing the body.
     */
    @GET("v1/Member/login/get-version")
    fun update(@QueryMap params: Map<String, String>):Observable<Response<ResponseBody>>

    @POST("v1/Member/login/phone-kf")
    fun phoneKf(@QueryMap params: Map<String, String>):Observable<Response<ResponseBody>>

    @FormUrlEncoded
    @POST("Goods/SendEmail")
    fun sendEmail(@FieldMap params: Map<String, String>):Observable<Response<ResponseBody>>

    @GET("v1/Product/product/category-list")
    fun categoryList(@QueryMap params: Map<String, String>):Observable<Response<ResponseBody>>

    @GET("v1/Product/product/product-details")
    fun productDetails(@QueryMap params: Map<String, String>):Observable<Response<ResponseBody>>

    @FormUrlEncoded
    @POST("v1/Member/login/sale-user-up-send")
    fun saleUserUpSend(@FieldMap params: Map<String, String>):Observable<Response<ResponseBody>>

    @GET("v1/Member/login/ad")
    fun getAdVisible(@QueryMap params: Map<String, String>):Observable<Response<ResponseBody>>

    @GET("v1/Member/person/sale-region-list")
    fun getAreaTown(@QueryMap params: Map<String, String>):Observable<Response<ResponseBody>>

    @GET("v1/Product/product/service")
    fun productService(@QueryMap params: Map<String, String>):Observable<Response<ResponseBody>>

    @GET("v1/Product/product/product-details-hot")
    fun productDetailsHot(@QueryMap params: Map<String, String>):Observable<Response<ResponseBody>>

    @GET("v1/Product/product/quick-order")
    fun fastOrder(@QueryMap params: Map<String, String>):Observable<Response<ResponseBody>>

    @GET("v1/Product/product/product-list")
    fun productList(@QueryMap params: Map<String, String>):Observable<Response<ResponseBody>>

    @GET("v1/Member/person/personal-order-del")
    fun orderDelete(@QueryMap params: Map<String, String>):Observable<Response<ResponseBody>>

    @FormUrlEncoded
    @POST("v1/Member/person/address-list")
    fun getAddressData(@FieldMap params: Map<String, String>):Observable<Response<ResponseBody>>

    @FormUrlEncoded
    @POST("v1/Member/person/address-list-edit")
    fun updateAddress(@FieldMap params: Map<String, String>):Observable<Response<ResponseBody>>

    @GET("v1/Member/person/can-receive-coupon-list")
    fun getCouponData(@QueryMap params: Map<String, String>):Observable<Response<ResponseBody>>

    /**
     * loginAccount and accountSwitch post to the same path with the same signature, so equal maps
     * produce identical requests.
     */
    @FormUrlEncoded
    @POST("v1/Member/login/account")
    fun loginAccount(@FieldMap params: Map<String, String>):Observable<Response<ResponseBody>>

    @FormUrlEncoded
    @POST("v1/Member/login/account")
    fun accountSwitch(@FieldMap params: Map<String, String>):Observable<Response<ResponseBody>>

    @POST("v1/Member/login/is-account")
    @FormUrlEncoded
    fun accountList(@FieldMap params: Map<String, String>):Observable<Response<ResponseBody>>

    /**
     * The system_msg and home/personal methods here take a caller-built RequestBody and return a
     * bare ResponseBody.
     */
    @POST("system_msg/status")
    fun getNewsUnReadData(@Body data: RequestBody): Observable<ResponseBody>

    @POST("system_msg/del")
    fun deleteNews(@Body data: RequestBody): Observable<ResponseBody>

    @POST("home/getProHotCate")
    fun getGoodsHomeTypeData(@Body data: RequestBody): Observable<ResponseBody>

    @POST("personal/child")
    fun getLevelDownData(@Body data: RequestBody): Observable<ResponseBody>

    @POST("v1/Member/person/column-list")
    fun getHeadlinesData(@QueryMap params: Map<String, String>):Observable<Response<ResponseBody>>

    @FormUrlEncoded
    @POST("v1/Cate/cate-parent/add-cate-parent")
    fun addCateParent(@FieldMap params: Map<String, String>):Observable<Response<ResponseBody>>

    @FormUrlEncoded
    @POST("v1/Cate/cate-parent/favorites")
    fun shoppingCarCollection(@FieldMap params: Map<String, String>):Observable<Response<ResponseBody>>

    @GET("v1/Member/person/message-center")
    fun messageCenter(@QueryMap params: Map<String, String>):Observable<Response<ResponseBody>>

    @GET("v1/Member/person/customer-service")
    fun mineCustomerService(@QueryMap params: Map<String, String>):Observable<Response<ResponseBody>>

    @GET("v1/Member/person/balance")
    fun balance(@QueryMap params: Map<String, String>):Observable<Response<ResponseBody>>

    @GET("v1/Order/order/recharge-list")
    fun rechargeList(@QueryMap params: Map<String, String>):Observable<Response<ResponseBody>>

    @GET("v1/Order/order/recharge-index")
    fun rechargeIndex(@QueryMap params: Map<String, String>):Observable<Response<ResponseBody>>

    @FormUrlEncoded
    @POST("v1/Order/order/recharge")
    fun recharge(@FieldMap params: Map<String, String>):Observable<Response<ResponseBody>>

    @GET("v1/Order/order/product-checklist")
    fun productChecklist(@QueryMap params: Map<String, String>):Observable<Response<ResponseBody>>

    @GET("v1/Order/order/coupon-list")
    fun couponList(@QueryMap params: Map<String, String>):Observable<Response<ResponseBody>>

    @GET("v1/Order/order/confirm-product-order")
    fun confirmProductOrder(@QueryMap params: Map<String, String>):Observable<Response<ResponseBody>>

    /**
     * Posts the caller's map as form fields. The matching delete, deleteGoodsCollection, is a GET
     * with query parameters.
     */
    @FormUrlEncoded
    @POST("v1/Member/person/favorites-list")
    fun getGoodsCollection(@FieldMap params: Map<String, String>):Observable<Response<ResponseBody>>

    @GET("v1/Product/product/product-search")
    fun productSearch(@QueryMap params: Map<String, String>):Observable<Response<ResponseBody>>

    @GET("v1/Product/product/product-popular-search")
    fun productPopularSearch(@QueryMap params: Map<String, String>):Observable<Response<ResponseBody>>

    @GET("v1/Cate/cate-parent/cate-product-amount")
    fun cateProductAmount(@QueryMap params: Map<String, String>):Observable<Response<ResponseBody>>

    @GET("v1/Cate/cate-parent/cate-parent-list")
    fun cateParentList(@QueryMap params: Map<String, String>):Observable<Response<ResponseBody>>

    @GET("v1/Cate/cate-parent/cate-product-select")
    fun cateProductSelect(@QueryMap params: Map<String, String>):Observable<Response<ResponseBody>>

    @GET("v1/Cate/cate-parent/cate-product-del")
    fun cateProductDel(@QueryMap params: Map<String, String>):Observable<Response<ResponseBody>>

    @GET("v1/Cate/cate-parent/cate-product-enter")
    fun cateProductEnter(@QueryMap params: Map<String, String>):Observable<Response<ResponseBody>>

    @GET("v1/Member/person/get-wx-app-id")
    fun getWxAppid(@QueryMap params: Map<String, String>):Observable<Response<ResponseBody>>

    /**
     * Uses the same parameter names as getGoodsTypeData, but sends them as query parameters on a
     * v2 path with an empty POST body.
     */
    @POST("v2.Goods/classify")
    fun goodsClassify(@Query("token")token:String,@Query("parent_id")parent_id:String):Observable<ResponseBody>

}
