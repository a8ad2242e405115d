// Stand-in for the bianxianmao (BXM) ad SDK (com.bianxianmao.sdk), which is not served.
package com.bianxianmao.sdk;

public interface BDAdvanceButtonListener {
    void onActivityClosed();

    void onAdShow();

    void onAdFailed();

    void onAdClicked();
}
