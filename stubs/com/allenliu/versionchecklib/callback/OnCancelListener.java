// Stand-in for the versionchecklib library (com.allenliu.versionchecklib), which is not served.
package com.allenliu.versionchecklib.callback;

/** Told when the user leaves the update dialog without updating. */
public interface OnCancelListener {
    void onCancel();
}
