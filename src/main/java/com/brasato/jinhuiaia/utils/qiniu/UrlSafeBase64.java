/*
 * Encodes and decodes Base64 in the URL-safe alphabet without line breaks, using the same flags in
 * both directions.
 */
package com.brasato.jinhuiaia.utils.qiniu;

import android.util.Base64;

public final class UrlSafeBase64 {

    private UrlSafeBase64() {
    }

    public static String encodeToString(String content) {
        // The text is first turned into UTF-8 bytes.
        return encodeToString(content.getBytes(Constants.UTF_8));
    }

    // flags 10: URL_SAFE | NO_WRAP
    public static String encodeToString(byte[] binaryData) {
        return Base64.encodeToString(binaryData, 10);
    }

    public static byte[] decode(String content) {
        return Base64.decode(content, 10);
    }

}
