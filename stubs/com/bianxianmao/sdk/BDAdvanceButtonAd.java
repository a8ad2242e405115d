// Stand-in for the bianxianmao (BXM) ad SDK (com.bianxianmao.sdk), which is not served.
// No ad server here, so the ad never fills: loadAd() reports onAdFailed() on the main thread.
package com.bianxianmao.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

public class BDAdvanceButtonAd {
    private BDAdvanceButtonListener listener;

    public BDAdvanceButtonAd(Activity activity, ViewGroup container, String adId) {
    }

    public void setBdAdvanceButtonListener(BDAdvanceButtonListener listener) {
        this.listener = listener;
    }

    /** Told of clicks that open another ad; none fills, so it is never called. */
    public void setBdAppNativeOnClickListener(BDAppNativeOnClickListener listener) {
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onAdFailed();
            }
        });
    }
}
