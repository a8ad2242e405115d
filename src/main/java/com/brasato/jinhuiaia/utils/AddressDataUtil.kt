/*
 * Removes every "address":[], fragment from a JSON string and leaves all other text as it is.
 */
package com.brasato.jinhuiaia.utils

object AddressDataUtil {

    fun getData(data: String): String {
        return if (data.contains("\"address\":[],")) {
            data.replace("\"address\":[],", "")
        } else {
            data
        }
    }

}
