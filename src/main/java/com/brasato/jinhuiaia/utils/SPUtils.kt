/*
 * Reads and writes one private SharedPreferences file by name; writes use apply, and objects are
 * kept as Gson JSON text under a string key.
 */
package com.brasato.jinhuiaia.utils

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson

/**
 * One SharedPreferences file of the app; objects are kept as their JSON text.
 */
class SPUtils(context: Context, name: String) {
    private val sp: SharedPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE)

    fun putString(key: String, value: String) {
        sp.edit().putString(key, value).apply()
    }

    fun getString(key: String, defValue: String): String {
        // The elvis keeps the return non-null should the stored value come back null.
        return sp.getString(key, defValue) ?: defValue
    }

    fun putBoolean(key: String, value: Boolean) {
        sp.edit().putBoolean(key, value).apply()
    }

    fun getBoolean(key: String, defValue: Boolean): Boolean {
        return sp.getBoolean(key, defValue)
    }

    fun remove(key: String) {
        sp.edit().remove(key).apply()
    }

    fun setObject(key: String, value: Any) {
        putString(key, Gson().toJson(value))
    }

    fun <T> getObject(key: String, clazz: Class<T>): T? {
        // A missing key returns null without touching Gson; stored JSON that does not fit clazz
        // makes Gson throw.
        val json = sp.getString(key, null) ?: return null
        return Gson().fromJson(json, clazz)
    }
}
