// Stand-in for the selroren ad SDK (com.selroren.dsp), which is not served.
// No ad server here, so no splash ad ever fills: loading reports onAdFailed("no ad").
package com.selroren.dsp.view;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.selroren.dsp.listener.SplashAdListener;

public class SplashAd {
    private final SplashAdListener listener;

    public SplashAd(Activity activity, String adId, SplashAdListener listener) {
        this.listener = listener;
    }

    /** Would show the ad in the container; reports the failure on the main thread after this call returns. */
    public void loadInitial(ViewGroup container) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAdFailed("no ad");
            }
        });
    }
}
