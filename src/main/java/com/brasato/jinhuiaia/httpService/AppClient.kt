package com.brasato.jinhuiaia.httpService

import com.blankj.utilcode.util.SPUtils
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory
import java.util.concurrent.TimeUnit

/**
 * The one Retrofit of the app. The base URL is a setting: the system property "shop.base.url" (the start and the
 * tests point it at the shop server stand-in); without it, the shop's own host. When the setting is given, the few
 * absolute URLs of ApiStores go to that host too. Every request carries the stored login token as the header
 * "Access-Token".
 */
object AppClient {
    const val BASE_URL = "https://api.shop.example/"
    const val TOKEN = "Access-Token"

    private var retrofit: Retrofit? = null
    private var builtFor: String? = null

    fun baseUrl(): String = System.getProperty("shop.base.url") ?: BASE_URL

    @JvmStatic
    @Synchronized
    fun retrofit(): Retrofit {
        val base = baseUrl()
        if (retrofit == null || builtFor != base) {
            val setting = HttpUrl.get(base)
            val client = OkHttpClient.Builder()
                .connectTimeout(20, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .addInterceptor { chain ->
                    var request = chain.request()
                    if (System.getProperty("shop.base.url") != null && request.url().host() != setting.host()) {
                        request = request.newBuilder().url(
                            request.url().newBuilder().scheme(setting.scheme()).host(setting.host()).port(setting.port()).build()
                        ).build()
                    }
                    val token = SPUtils.getInstance().getString(TOKEN)
                    if (token.isNotEmpty()) {
                        request = request.newBuilder().header(TOKEN, token).build()
                    }
                    chain.proceed(request)
                }
                .build()
            retrofit = Retrofit.Builder()
                .baseUrl(base)
                .client(client)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build()
            builtFor = base
        }
        return retrofit!!
    }
}
