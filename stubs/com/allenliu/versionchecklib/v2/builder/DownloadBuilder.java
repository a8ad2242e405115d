// Stand-in for the versionchecklib library (com.allenliu.versionchecklib v2), which is not served.
// There is no download server here, so "立即更新" downloads nothing: it closes the dialog and reports
// onCancel, the same as leaving without updating.
package com.allenliu.versionchecklib.v2.builder;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.allenliu.versionchecklib.callback.OnCancelListener;
import com.allenliu.versionchecklib.v2.callback.ForceUpdateListener;

public class DownloadBuilder {
    private final UIData uiData;
    private OnCancelListener onCancelListener;
    private ForceUpdateListener forceUpdateListener;
    /** Would delete an earlier download first; kept, but nothing is downloaded here. */
    private boolean forceRedownload;

    public DownloadBuilder(UIData uiData) {
        this.uiData = uiData;
    }

    public DownloadBuilder setOnCancelListener(OnCancelListener onCancelListener) {
        this.onCancelListener = onCancelListener;
        return this;
    }

    public DownloadBuilder setForceRedownload(boolean forceRedownload) {
        this.forceRedownload = forceRedownload;
        return this;
    }

    /** Makes the update mandatory: the dialog has no "取消", and closing it calls the listener. */
    public DownloadBuilder setForceUpdateListener(ForceUpdateListener forceUpdateListener) {
        this.forceUpdateListener = forceUpdateListener;
        return this;
    }

    /** Shows the update dialog; the context must be an Activity. */
    public void executeMission(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(uiData.getTitle())
                .setMessage(uiData.getContent())
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        cancelled();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (forceUpdateListener != null) {
                            forceUpdateListener.onShouldForceUpdate();
                        } else {
                            cancelled();
                        }
                    }
                });
        if (forceUpdateListener == null) {
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    cancelled();
                }
            });
        }
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(forceUpdateListener == null);
        dialog.show();
    }

    private void cancelled() {
        if (onCancelListener != null) {
            onCancelListener.onCancel();
        }
    }
}
