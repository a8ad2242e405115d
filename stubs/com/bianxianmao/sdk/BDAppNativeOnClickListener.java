// Stand-in for the bianxianmao (BXM) ad SDK (com.bianxianmao.sdk), which is not served.
package com.bianxianmao.sdk;

public interface BDAppNativeOnClickListener {
    void onActivityClosed();

    void onClick(int style, String data);
}
