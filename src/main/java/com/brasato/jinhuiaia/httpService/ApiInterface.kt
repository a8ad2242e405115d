package com.brasato.jinhuiaia.httpService

/**
 * The result of one request of an ApiHttp model: onSuccess for code "200", onFailed for any other code and for a
 * request that failed (network error, HTTP error, a reply that is no envelope).
 */
interface ApiInterface {
    fun onSuccess(bean: ResponseBean)

    fun onFailed(bean: ResponseBean)
}
