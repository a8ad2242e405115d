/*
 * Builds the signed, Base64-encoded request body for the app's interface. getMapData assembles a
 * header (signature, millisecond timestamp, five-digit nonce, project), a one-entry cmd map and
 * the caller's data. EncodePostData turns that map into JSON and Base64. On API 19 and up it then
 * wraps the result with AppCache's interface app value in a JSON array and Base64-encodes it
 * again. The signature is the SHA-1 of the hex SHA-1 of timestamp plus nonce, followed by that
 * same app value.
 */
package com.brasato.jinhuiaia.utils;

import android.os.Build;

import com.brasato.jinhuiaia.cache.AppCache;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.commons.net.util.Base64;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EncodeUtils {

    /**
     * One shared generator supplies every nonce digit.
     */
    private static final SecureRandom RANDOM = new SecureRandom();

    public static String EncodePostData(String cmdkey, String cmdvalue, Map data) {
        Map map = getMapData(cmdkey, cmdvalue, data);
        JSONObject jsonObject = new JSONObject(map);
        String jsonString = jsonObject.toString();
        String body = Base64.encodeBase64String(jsonString.getBytes());

        String app_interface_app = AppCache.Companion.getApp_interface_app();
        JSONArray jsonArray = null;
        try {
            // The JSONArray constructor that takes an array exists only from API 19. Below that,
            // or if it throws, jsonArray stays null and the single-encoded body is returned.
            if (Build.VERSION.SDK_INT >= 19) {
                String data2[] = {body, app_interface_app};
                jsonArray = new JSONArray(data2);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String result = "";
        if (jsonArray != null) {
            result = Base64.encodeBase64String(jsonArray.toString().getBytes());
        } else {
            result = body;
        }

        return result;
    }

    /**
     * Returns the lowercase hex SHA-1 of the UTF-8 bytes, 40 characters for the 20-byte digest, or
     * an empty string if the digest cannot be created.
     */
    private static String sha1Encode(String str) {
        MessageDigest messageDigest = null;

        try {
            messageDigest = MessageDigest.getInstance("SHA");
        } catch (Exception e) {
            System.out.println(e.toString());
            e.printStackTrace();
            return "";
        }

        byte[] byteArray = new byte[0];
        try {
            byteArray = str.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        byte[] md5Bytes = messageDigest.digest(byteArray);
        StringBuffer hexValue = new StringBuffer();
        for (int i = 0; i < md5Bytes.length; i++) {
            // Masking turns a signed byte into 0..255, so -1 becomes 255 and prints as ff. Values
            // below 16 get a leading 0, so 10 prints as 0a.
            int val = ((int) md5Bytes[i]) & 0xff;
            if (val < 16) {
                hexValue.append("0");
            }
            hexValue.append(Integer.toHexString(val));
        }
        return hexValue.toString();
    }


    private static Map getMapData(String cmdkey, String cmdvalue, Map data) {
        String timestamp = getTimestamp();
        String random_str = getRandomStr();
        String project = AppCache.Companion.getApp_interface_project();
        String app_secret = AppCache.Companion.getApp_interface_app();
        String preSHA1_1 = timestamp + random_str;
        String preSHA1 = sha1Encode(preSHA1_1) + app_secret;

        Map header = new LinkedHashMap();
        header.put("signature", sha1Encode(preSHA1));
        header.put("timestamp", timestamp);
        header.put("nonce", random_str);
        header.put("project", project);

        Map map = new LinkedHashMap();
        map.put("header", header);

        Map cmd = new LinkedHashMap();
        cmd.put(cmdkey, cmdvalue);

        map.put("cmd", cmd);
        map.put("data", data);

        return map;
    }

    // Five random digits, as a string
    private static String getRandomStr() {
        // The leading empty string makes this string concatenation rather than int addition, so
        // digits 0, 4, 7, 0, 2 give "04702" with the leading zero kept.
        return "" + getRandom() + getRandom() + getRandom() + getRandom() + getRandom();
    }

    private static String getTimestamp() {
        long timestampi = System.currentTimeMillis();
        String timestamp = timestampi + "";
        return timestamp;
    }


    private static int getRandom() {
        return RANDOM.nextInt(10);

    }

}
