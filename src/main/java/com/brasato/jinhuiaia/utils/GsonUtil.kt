/*
 * Turns JSON text into lists of entity objects using one shared Gson created on first use. Each
 * parser walks a JsonArray and maps every element to cls with fromJson. On any exception it prints
 * the stack trace and returns whatever it has collected so far, so bad input gives a partial or
 * empty list instead of an error.
 */
package com.brasato.jinhuiaia.utils

import com.google.gson.Gson
import com.google.gson.JsonParser

import java.util.ArrayList

import org.json.JSONObject

object GsonUtil {

    private var gson: Gson? = null

    //判断gson是否为空，为空则创建一个
    fun getInstance(): Gson {
        if (gson == null) {
            gson = Gson()
        }
        return gson!!
    }

    //解析数组，转成实体类的list，注意数据要求，例如：[{},{},{}]
    fun <T> getObjectList(jsonString: String, cls: Class<T>): MutableList<T> {
        val list = ArrayList<T>()
        try {
            val parse = JsonParser().parse(jsonString) //获取jsonArray
            for (jsonElement in parse.asJsonArray) { //for循环遍历
                list.add(getInstance().fromJson(jsonElement, cls)) //使用GSON，直接转成Obj对象
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return list
    }

    //解析json对象中key对应的数组，转成实体类的list
    fun <T> getPageObjectList(jsonString: String, key: String, cls: Class<T>): MutableList<T> {
        val list = ArrayList<T>()
        try {
            val jsonObject = JSONObject(jsonString)
            // key names a field of the top-level object whose value must be an array. A missing
            // key gives an empty string, which does not parse to an array, so the list comes back
            // empty.
            val parse = JsonParser().parse(jsonObject.optString(key)) //获取jsonArray
            for (jsonElement in parse.asJsonArray) { //for循环遍历
                list.add(getInstance().fromJson(jsonElement, cls)) //使用GSON，直接转成Obj对象
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return list
    }

    /**
     * Expects an array of arrays: [[{},{}],[{}]] gives two inner lists of sizes 2 and 1. Each
     * inner array is turned back into text and parsed again before its elements are mapped.
     */
    fun <T> getObjectList2(jsonString: String, cls: Class<T>): MutableList<MutableList<T>> {
        val list = ArrayList<MutableList<T>>()
        try {
            //获取jsonArray
            val parse1 = JsonParser().parse(jsonString)
            //for循环遍历
            for (jsonElement1 in parse1.asJsonArray) {
                //获取jsonArray2
                val parse2 = JsonParser().parse(jsonElement1.toString())
                //for循环遍历
                val list2 = ArrayList<T>()
                for (jsonElement2 in parse2.asJsonArray) {
                    //使用GSON，直接转成Obj对象
                    list2.add(getInstance().fromJson(jsonElement2, cls))
                }
                list.add(list2)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return list
    }

}
