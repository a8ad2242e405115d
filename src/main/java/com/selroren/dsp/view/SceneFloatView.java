/*
 * Loads a floating-icon ad through the BDAdvance SDK classes into a caller-supplied container and
 * relays its show, click, close and failure events to the inherited listener callbacks. After
 * construction, loadSceneFloat records the slot id and requests the "sceneFloat" config. dspAdLoad
 * then checks that config, and only for platform value 91 calls bxmAdLoad, which builds the SDK
 * ad, attaches two listeners and starts loading. The ad is kept in a field so the native click
 * callback can pass it on.
 */
package com.selroren.dsp.view;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.bianxianmao.sdk.BDAdvanceFloatIconAd;
import com.bianxianmao.sdk.BDAdvanceFloatIconListener;
import com.bianxianmao.sdk.BDAppNativeOnClickListener;
import com.selroren.dsp.listener.ADspListener;
import com.selroren.dsp.manager.MhAdManagerHolder;
import com.selroren.dsp.utils.HttpUtils;
import com.selroren.madsdk.util.Log;
import com.selroren.madsdk.view.AdView;

public class SceneFloatView extends BaseAd {

    private static final String TAG = SceneFloatView.class.getSimpleName();
    /**
     * Held as Object and cast to BDAdvanceFloatIconAd at each use; it is assigned in bxmAdLoad.
     */
    Object sceneFloat;
    ViewGroup container;

    /**
     * sid is set before the inherited loadAd and loadConfig calls, so it is already in place when
     * they run.
     */
    public void loadSceneFloat(String sid) {
        this.sid = sid;
        super.loadAd();
        loadConfig("sceneFloat");
    }

    public SceneFloatView(Activity context,
                           ViewGroup container,
                           ADspListener adDspListener) {
        this.context = context;
        this.container = container;
        this.adDspListener = adDspListener;
        // Default size fields of 640 by 100; the float icon ad receives no size call in this
        // class.
        adWidth = 640;
        adHeight = 100;
        // Preload errors of type Exception are swallowed so the view can still be built.
        try {
            AdView.preLoad(context);
        } catch (Exception e) {
        }
    }


    @Override
    public void dspAdLoad() {
        // With no config, failure is reported. A config whose platform value is not 91 starts
        // nothing and reports nothing here.
        if (adDspConfig != null) {
            final int value = adDspConfig.adPlatForm.getValue();
            Log.d(TAG, "value", value);

            // 91: bxm platform
            if (value == 91) {
                Log.d(TAG, "bxm way");
                bxmAdLoad();
            }
        } else {
            invokeFail();
        }


    }

    @Override
    public void mhAdLoad(int result) {

    }


    /**
     * Wires the callbacks, then reports event "9" before starting the load, so the event is sent
     * even if the load later fails. Anything thrown is logged and reported as a failure.
     */
    private void bxmAdLoad() {
        try {
            MhAdManagerHolder.initBxm(context, adDspConfig.app_id);

            sceneFloat = new BDAdvanceFloatIconAd(
                    context,
                    container,
                    adDspConfig.ad_id);
            ((BDAdvanceFloatIconAd) sceneFloat).setBdAdvanceFloatIconListener(new BDAdvanceFloatIconListener() {
                @Override
                public void onActivityClosed() {
                    invokeClose();
                }

                @Override
                public void onAdShow() {
                    // With no separate loaded callback wired, showing the ad reports ready and
                    // then show.
                    invokeReady();
                    invokeShow();
                }

                @Override
                public void onAdFailed() {
                    invokeAdError("bxm " + "广告加载失败 ");
                    invokeFail("广告加载失败 ");
                }

                @Override
                public void onAdClicked() {
                    invokeClick();
                }
            });
            ((BDAdvanceFloatIconAd) sceneFloat).setBdAppNativeOnClickListener(new BDAppNativeOnClickListener() {
                @Override
                public void onActivityClosed() {
                    invokeClose();
                }

                @Override
                public void onClick(int style, String data) {

                    // TextUtils.isEmpty covers null, so an absent relationConfig ignores the
                    // click. Style 1 is passed to bxmTTLoad and style 2 to bxmTTPlay with the ad
                    // currently held in the field, and other styles do nothing.
                    if (!TextUtils.isEmpty(adDspConfig.relationConfig)) {
                        if (style == 1)
                            bxmTTLoad(((BDAdvanceFloatIconAd) sceneFloat), adDspConfig.relationConfig);
                        else if (style == 2) {
                            bxmTTPlay(((BDAdvanceFloatIconAd) sceneFloat), adDspConfig.relationConfig);
                        }
                    }
                }
            });
            HttpUtils.reportEvent(context, "9", adDspConfig);
            ((BDAdvanceFloatIconAd) sceneFloat).loadAd();

        } catch (Throwable t) {
            // String.valueOf keeps a null message loggable as "null". The failure is reported with
            // the same fixed text as onAdFailed, so both paths pass the same message to
            // invokeFail.
            android.util.Log.e(TAG, String.valueOf(t.getMessage()), t);
            invokeFail("广告加载失败 ");
        }

    }


}
