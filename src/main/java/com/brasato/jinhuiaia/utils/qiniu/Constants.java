/*
 * Shares UTF-8 as a constant; the private constructor prevents instances.
 */
package com.brasato.jinhuiaia.utils.qiniu;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public final class Constants {

    public static final Charset UTF_8 = StandardCharsets.UTF_8;

    private Constants() {
    }
}
