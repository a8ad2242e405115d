// Stand-in for the selroren ad SDK (com.selroren.dsp), which is not served.
package com.selroren.dsp.listener;

/** What a scene ad (BaseAd) reports. */
public interface ADspListener {
    void onAdReady();

    void onAdShow();

    void onAdClick();

    void onAdClose();

    void onAdFailed(String message);
}
