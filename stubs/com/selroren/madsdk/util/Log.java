// Stand-in for the selroren ad SDK (com.selroren.madsdk), which is not served.
package com.selroren.madsdk.util;

public class Log {
    public static void d(String tag, String msg) {
        android.util.Log.d(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg, Object value) {
        android.util.Log.d(tag, msg + " " + value);
    }

    public static void i(String tag, String msg) {
        android.util.Log.i(tag, String.valueOf(msg));
    }
}
