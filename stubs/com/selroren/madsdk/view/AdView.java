// Stand-in for the selroren ad SDK (com.selroren.madsdk), which is not served.
package com.selroren.madsdk.view;

import android.app.Activity;

public class AdView {
    /** Would fetch ads ahead of showing them; with no ad server there is nothing to fetch. */
    public static void preLoad(Activity activity) {
    }
}
