package com.brasato.jinhuiaia.httpService

import android.util.Log
import com.blankj.utilcode.util.SPUtils
import com.brasato.jinhuiaia.cache.AppCache
import com.brasato.jinhuiaia.entity.User
import com.brasato.jinhuiaia.utils.UserInfoUtil
import okhttp3.MediaType
import okhttp3.RequestBody
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Response
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * Base of the models: sends a request on the io thread and hands its reply, on the main thread, to the ApiInterface
 * given with getResult. query and query2 take the old API's replies (the body only), query3 the v1 API's
 * (the whole response: the status is checked here, and the login token the server hands out in the Access-Token
 * header is stored).
 */
open class ApiHttp {
    private var apiInterface: ApiInterface? = null

    fun getResult(apiInterface: ApiInterface) {
        this.apiInterface = apiInterface
    }

    fun initApiClass(): ApiStores {
        return AppClient.retrofit().create(ApiStores::class.java)
    }

    /** The logged-in user, whose token the old API takes as a field, or null. */
    fun isLogin(): User? {
        return if (AppCache.isLogin()) UserInfoUtil.getUserInfo() else null
    }

    /** Whether a login token is stored for the v1 API. */
    fun isLoggingIn(): Boolean {
        return SPUtils.getInstance().getString(AppClient.TOKEN).isNotEmpty()
    }

    /** The body of the old API's encoded posts: the Base64 text that EncodeUtils.EncodePostData makes. */
    fun createRequestBody(data: String): RequestBody {
        return RequestBody.create(MediaType.parse("text/plain; charset=utf-8"), data)
    }

    fun query(observable: Observable<ResponseBody>, tag: String) {
        observable.subscribeOn(Schedulers.io())
            .map { parse(it.string()) }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ deliver(it, tag) }, { failed(it, tag) })
    }

    fun query2(observable: Observable<ResponseBody>, tag: String) {
        query(observable, tag)
    }

    fun query3(observable: Observable<Response<ResponseBody>>, tag: String) {
        observable.subscribeOn(Schedulers.io())
            .map { response ->
                val body = response.body()
                if (!response.isSuccessful || body == null) {
                    ResponseBean(response.code().toString(), "网络错误(" + response.code() + ")", null)
                } else {
                    val token = response.headers().get(AppClient.TOKEN)
                    if (!token.isNullOrEmpty()) {
                        SPUtils.getInstance().put(AppClient.TOKEN, token)
                    }
                    parse(body.string())
                }
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ deliver(it, tag) }, { failed(it, tag) })
    }

    private fun parse(text: String): ResponseBean {
        val json = JSONObject(text)
        val data = json.opt("data")
        return ResponseBean(
            json.optString("code"), json.optString("msg"),
            if (data == null || data == JSONObject.NULL) null else data.toString()
        ).apply {
            review_status = json.optInt("review_status")
            brand = json.optString("brand")
        }
    }

    private fun deliver(bean: ResponseBean, tag: String) {
        Log.i("ApiHttp", tag + ": " + bean.code + " " + bean.msg)
        if (bean.code == "200") {
            apiInterface?.onSuccess(bean)
        } else {
            apiInterface?.onFailed(bean)
        }
    }

    private fun failed(e: Throwable, tag: String) {
        Log.w("ApiHttp", tag + " failed", e)
        apiInterface?.onFailed(ResponseBean("-1", "网络连接失败，请稍后重试", null))
    }
}
