// Stand-in for the selroren ad SDK (com.selroren.dsp), which is not served.
package com.selroren.dsp.listener;

public interface SplashAdListener {
    void onAdReady();

    void onAdFailed(String message);

    void onAdShow();

    void onAdClick();

    void onAdClose();

    void onAdFinish();

    void onAdExposure();
}
