package com.brasato.jinhuiaia.utils.qiniu;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Makes qiniu upload tokens from an access key and a secret key.
 */
public final class Auth {

    private final String accessKey;
    private final SecretKeySpec secretKey;

    private Auth(String accessKey, SecretKeySpec secretKey) {
        this.accessKey = accessKey;
        this.secretKey = secretKey;
    }

    /**
     * An empty secret key throws IllegalArgumentException.
     */
    public static Auth create(String accessKey, String secretKey) {
        return new Auth(accessKey, new SecretKeySpec(secretKey.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
    }

    /**
     * A token that lets its holder upload to bucket for the next hour:
     * accessKey:urlsafe_b64(HMAC-SHA1(encodedPolicy)):encodedPolicy, where encodedPolicy is the
     * URL-safe Base64 of {"scope":bucket,"deadline":now + 3600 s}.
     */
    public String uploadToken(String bucket) {
        Map<String, Object> policy = new LinkedHashMap<>();
        policy.put("scope", bucket);
        policy.put("deadline", System.currentTimeMillis() / 1000 + 3600);
        String encodedPolicy = UrlSafeBase64.encodeToString(Json.encode(policy));
        return accessKey + ":" + UrlSafeBase64.encodeToString(sign(encodedPolicy)) + ":" + encodedPolicy;
    }

    private byte[] sign(String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(secretKey);
            return mac.doFinal(data.getBytes(StandardCharsets.UTF_8));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
