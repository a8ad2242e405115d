// Stand-in for the imgsel image picker library (com.yuyh.library.imgsel), which is not served.
package com.yuyh.library.imgsel.utils;

import android.util.Log;

public class LogUtils {
    private static final String TAG = "LogUtils";

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
