// Stand-in for the selroren ad SDK (com.selroren.dsp), which is not served.
package com.selroren.dsp.utils;

import android.content.Context;

import com.selroren.dsp.view.BaseAd;
import com.selroren.madsdk.util.Log;

public class HttpUtils {
    /** Would send the event to the ad server; there is none here, so it is only logged. */
    public static void reportEvent(Context context, String event, BaseAd.AdDspConfig config) {
        Log.d("HttpUtils", "event " + event, config.ad_id);
    }
}
