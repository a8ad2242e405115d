// Stand-in for the bianxianmao (BXM) ad SDK (com.bianxianmao.sdk), which is not served.
package com.bianxianmao.sdk;

public interface BDAdvanceBannerListener {
    void onDislike();

    void onAdShow();

    void onAdFailed();

    void onAdClicked();
}
