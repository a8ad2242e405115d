// Stand-in for the selroren ad SDK (com.selroren.dsp), which is not served.
package com.selroren.dsp.manager;

import android.app.Activity;

import com.selroren.madsdk.util.Log;

public class MhAdManagerHolder {
    /** Would start the bxm SDK for the app id; its stand-in needs no start. */
    public static void initBxm(Activity activity, String appId) {
        Log.i("MhAdManagerHolder", "bxm app " + appId);
    }
}
