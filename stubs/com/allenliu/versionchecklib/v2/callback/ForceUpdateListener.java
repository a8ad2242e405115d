// Stand-in for the versionchecklib library (com.allenliu.versionchecklib v2), which is not served.
package com.allenliu.versionchecklib.v2.callback;

/** Set only for a forced update: told when the user closes the update dialog without updating. */
public interface ForceUpdateListener {
    void onShouldForceUpdate();
}
