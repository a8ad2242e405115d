package com.brasato.jinhuiaia.httpService

/**
 * Request parameters of the v1 API, as a map Retrofit can send. The login token is not among them: AppClient sends
 * it as the Access-Token header.
 */
object UrlParamsUtils {

    fun replaceParams(params: Map<String, String>): Map<String, String> {
        return LinkedHashMap(params)
    }
}
