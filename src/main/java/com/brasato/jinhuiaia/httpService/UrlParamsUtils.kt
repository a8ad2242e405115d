package com.brasato.jinhuiaia.httpService

/**
 * Request parameters of the v1 API, as a map Retrofit can send. The login token is not among them: AppClient sends
 * it as the Access-Token header.
 */
object UrlParamsUtils {

    /** A parameter without a value is left out. */
    fun replaceParams(params: Map<String, String?>): Map<String, String> {
        val map = LinkedHashMap<String, String>()
        for ((key, value) in params) if (value != null) map[key] = value
        return map
    }
}
