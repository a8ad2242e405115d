// Stand-in for the selroren ad SDK (com.selroren.dsp), which is not served.
package com.selroren.dsp.listener;

public interface BannerAdListener {
    void onAdShow();

    void onAdFailed(String message);

    void onAdClose();

    void onAdFinish();

    void onAdReady();

    void onAdClick();
}
