// Stand-in for the selroren ad SDK (com.selroren.dsp), which is not served.
// No ad server here, so no banner ever fills: it stays empty and loading reports onAdFailed("no ad").
package com.selroren.dsp.view;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.selroren.dsp.listener.BannerAdListener;

public class BannerAd extends FrameLayout {
    private final BannerAdListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public BannerAd(Activity activity, BannerAdListener listener) {
        super(activity);
        this.listener = listener;
    }

    /** Reports the failure on the main thread after this call returns, unless destroyed first. */
    public void loadBanner(String adId) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdFailed("no ad");
            }
        });
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        removeAllViews();
    }
}
