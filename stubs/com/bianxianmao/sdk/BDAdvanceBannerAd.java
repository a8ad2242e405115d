// Stand-in for the bianxianmao (BXM) ad SDK (com.bianxianmao.sdk), which is not served.
// No ad server here, so the banner never fills: loadAD() reports onAdFailed() on the main thread.
package com.bianxianmao.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

public class BDAdvanceBannerAd {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private BDAdvanceBannerListener listener;

    public BDAdvanceBannerAd(Activity activity, ViewGroup container, String adId) {
    }

    /** The size the ad would be drawn at; nothing is drawn here. */
    public void setCsjAcceptedSize(int width, int height) {
    }

    public void setBDAdvanceBannerListener(BDAdvanceBannerListener listener) {
        this.listener = listener;
    }

    /** Told of clicks that open another ad; none fills, so it is never called. */
    public void setBdAppNativeOnClickListener(BDAppNativeOnClickListener listener) {
    }

    public void loadAD() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onAdFailed();
            }
        });
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
    }
}
