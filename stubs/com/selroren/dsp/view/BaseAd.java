// Stand-in for the selroren ad SDK (com.selroren.dsp), which is not served: the base of the scene ads
// (SceneBannerView, SceneButtonView, SceneFloatView). There is no ad server here, so a scene's config
// never comes: dspAdLoad() runs without one and the ad reports a failure.
package com.selroren.dsp.view;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.selroren.dsp.listener.ADspListener;
import com.selroren.madsdk.util.Log;

public abstract class BaseAd {
    private static final String TAG = "BaseAd";

    protected Activity context;
    protected ADspListener adDspListener;
    /** The ad slot id the scene was loaded with. */
    protected String sid;
    protected int adWidth;
    protected int adHeight;
    /** The scene's config from the ad server; null until one arrives. */
    protected AdDspConfig adDspConfig;

    /** Starts a load: forgets the config of an earlier one. */
    public void loadAd() {
        adDspConfig = null;
    }

    /** Asks for the config of the scene; none comes, so dspAdLoad() runs on the main thread without one. */
    public void loadConfig(String scene) {
        Log.d(TAG, "config of " + scene, sid);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                dspAdLoad();
            }
        });
    }

    /** Loads the ad of the platform that adDspConfig names. */
    public abstract void dspAdLoad();

    public abstract void mhAdLoad(int result);

    /** The ad that a click on a bxm ad links to (relationConfig); none fills. */
    public void bxmTTLoad(Object bxmAd, String relationConfig) {
        invokeFail();
    }

    /** Plays the ad that a click on a bxm ad links to (relationConfig); none fills. */
    public void bxmTTPlay(Object bxmAd, String relationConfig) {
        invokeFail();
    }

    public void invokeFail() {
        invokeFail("no ad");
    }

    public void invokeFail(String message) {
        if (adDspListener != null) adDspListener.onAdFailed(message);
    }

    public void invokeAdError(String message) {
        Log.i(TAG, message);
    }

    public void invokeReady() {
        if (adDspListener != null) adDspListener.onAdReady();
    }

    public void invokeShow() {
        if (adDspListener != null) adDspListener.onAdShow();
    }

    public void invokeClick() {
        if (adDspListener != null) adDspListener.onAdClick();
    }

    public void invokeClose() {
        if (adDspListener != null) adDspListener.onAdClose();
    }

    /** Which platform serves a scene, and its ids there. */
    public static class AdDspConfig {
        public AdPlatForm adPlatForm;
        public String app_id;
        public String ad_id;
        /** The ad a click links to; may be empty. */
        public String relationConfig;
    }

    public enum AdPlatForm {
        BXM(91);

        private final int value;

        AdPlatForm(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
