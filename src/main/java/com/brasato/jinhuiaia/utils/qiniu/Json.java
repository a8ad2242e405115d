/*
 * Thin Gson wrappers that convert between JSON text and objects or a StringMap; each call builds a
 * new Gson instance.
 */
package com.brasato.jinhuiaia.utils.qiniu;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.qiniu.android.utils.StringMap;

import java.lang.reflect.Type;
import java.util.Map;

public final class Json {

	private Json() {
	}

	/**
	 * 将 Map 转化为 json
	 * 
	 * @param map
	 *            : map 对象
	 * @return 返回 json 字符串
	 */
	public static String encode(StringMap map) {
		return new Gson().toJson(map.map());
	}

	public static String encode(Object jsonObject) {
		// serializeNulls writes null fields out as null, whereas the StringMap overload leaves
		// them out.
		return (new GsonBuilder()).serializeNulls().create().toJson(jsonObject);
	}

	public static <T> T decode(String jsonString, Class<T> clazz) {
		return new Gson().fromJson(jsonString, clazz);
	}

	public static StringMap decode(String jsonString) {
		Type type = new TypeToken<Map<String, Object>>() {
		}.getType();
		// Gson reads JSON numbers in an Object map as Double, so 1 comes back as 1.0.
		Map<String, Object> map = new Gson().fromJson(jsonString, type);
		return new StringMap(map);
	}
}
