/*
 * Checks the server for a newer app version and shows an AllenVersionChecker download dialog, with
 * a loading dialog kept in this object while the request runs. updateVersion calls update with the
 * current version code, shows the loading dialog, and then waits for getResult's callback. Either
 * callback dismisses the dialog before acting. The loadingDialog field is reused across calls
 * while it belongs to the same activity. isToast decides whether the "already newest" and failure
 * outcomes show a toast.
 */
package com.brasato.jinhuiaia.utils

import android.app.Activity
import android.app.Dialog
import com.allenliu.versionchecklib.callback.OnCancelListener
import com.allenliu.versionchecklib.v2.AllenVersionChecker
import com.allenliu.versionchecklib.v2.builder.UIData
import com.allenliu.versionchecklib.v2.callback.ForceUpdateListener
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.ToastUtils
import com.brasato.jinhuiaia.R
import com.brasato.jinhuiaia.entity.Update
import com.brasato.jinhuiaia.httpService.ApiInterface
import com.brasato.jinhuiaia.httpService.ResponseBean
import com.brasato.jinhuiaia.model.AppModel
import com.brasato.jinhuiaia.view.LoadingDialog
import com.yuyh.library.imgsel.utils.LogUtils

object PublicMethod {
    private var loadingDialog: Dialog? = null
    private fun showLoadingDialog(activity: Activity): Dialog? {
        // A dialog made for another activity is dismissed and replaced by one made for this
        // activity.
        if (loadingDialog == null || loadingDialog!!.ownerActivity !== activity) {
            dismissLoadingDialog()
            loadingDialog = LoadingDialog.makeDialog(activity)
        }
        try {
            // Nothing is shown on a destroyed activity, and any exception while showing is
            // swallowed so the update request still goes ahead.
            if (!SystemUtil.isDestroy(activity)) {
                LoadingDialog.showDialog(
                    activity.applicationContext,
                    loadingDialog,
                    activity.resources.getString(R.string.load_ing)
                )
            }
        } catch (e: Exception) {

        }
        return loadingDialog
    }

    fun dismissLoadingDialog() {
        try {
            // The field is not cleared here, so the next call from the same activity shows the
            // same dialog again.
            if (loadingDialog != null && loadingDialog!!.isShowing) {
                LoadingDialog.dismissDialog(loadingDialog)
            }
        } catch (e: Exception) {

        }
    }

    fun updateVersion(activity: Activity, isToast: Boolean) {
        val model = AppModel()
        model.update(AppUtils.getAppVersionCode())
        showLoadingDialog(activity)
        model.getResult(object : ApiInterface {
            override fun onSuccess(bean: ResponseBean) {
                dismissLoadingDialog()
                // The response's data is parsed as Update, whose has_new, title, content,
                // downloadUrl and force_update fields drive everything below.
                val update = GsonUtil.getInstance().fromJson(bean.data, Update::class.java)
                if (update.has_new) {
                    AllenVersionChecker
                        .getInstance()
                        .downloadOnly(
                            UIData.create()
                                .setTitle(update.title)
                                .setContent(update.content)
                                .setDownloadUrl(update.downloadUrl)
                        )
                        .setOnCancelListener(
                            object : OnCancelListener {
                                override fun onCancel() {

                                }
                            }
                        )
                        .setForceRedownload(true)
                        .also {
                            // The force-update listener is attached only when the server marks the
                            // update as forced, and its callback finishes every activity.
                            if (update.force_update) {
                                it.setForceUpdateListener(object : ForceUpdateListener {
                                    override fun onShouldForceUpdate() {
                                        ActivityUtils.finishAllActivities()
                                    }
                                })
                            }
                        }
                        .executeMission(activity)
                } else {
                    // No new version: the toast is shown only when isToast is set.
                    showToastVersionHint(isToast)
                }
            }

            override fun onFailed(bean: ResponseBean) {
                dismissLoadingDialog()
                // The failure message is always logged, while the toast depends on isToast.
                LogUtils.e(bean.msg)
                if (isToast)
                    ToastUtils.showShort("检查更新失败")
            }
        })
    }

    /**
     * With isToast false, this does nothing.
     */
    fun showToastVersionHint(isToast: Boolean) {
        if (isToast)
            ToastUtils.showShort("当前已是最新版本")
    }


}
