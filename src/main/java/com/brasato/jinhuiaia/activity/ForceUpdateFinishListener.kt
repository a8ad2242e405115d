/*
 * Singleton ForceUpdateListener that finishes every activity in the app's stack when the
 * version-check library signals a forced update.
 */
package com.brasato.jinhuiaia.activity

import com.allenliu.versionchecklib.v2.callback.ForceUpdateListener
import com.blankj.utilcode.util.ActivityUtils

public object ForceUpdateFinishListener : ForceUpdateListener {
    override fun onShouldForceUpdate() {
        ActivityUtils.finishAllActivities()
    }
}
