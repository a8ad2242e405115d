/*
 * Stateless singleton update-cancel listener whose onCancel callback takes no action.
 */
package com.brasato.jinhuiaia.activity

import com.allenliu.versionchecklib.callback.OnCancelListener

public object CancelUpdateListener : OnCancelListener {
    override fun onCancel() {
    }
}
