// Stand-in for the youth banner library 1.4 (com.youth.banner), which is not served.
package com.youth.banner;

public class BannerConfig {
    /** Banner style: one dot per page. */
    public static final int CIRCLE_INDICATOR = 1;
    /** Indicator gravity: centred. */
    public static final int CENTER = 6;
}
