// Stand-in for the youth banner library 1.4 (com.youth.banner), which is not served.
package com.youth.banner.listener;

/** Told which banner page was tapped (0 for the first). */
public interface OnBannerListener {
    void OnBannerClick(int position);
}
