package com.brasato.jinhuiaia.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.brasato.jinhuiaia.utils.SystemUtil;

/**
 * Base of the screens. With needImmersion the content goes under a translucent status bar: the view that
 * immersionStatusBarView gives is sized to the status bar, and statusBarLight picks dark (true) or white status bar
 * text.
 */
public abstract class BaseActivity extends BasicActivity {

    public boolean needImmersion() {
        return false;
    }

    public boolean statusBarLight() {
        return true;
    }

    public View immersionStatusBarView() {
        return null;
    }

    @Override
    public void init() {
        if (!needImmersion()) {
            return;
        }
        SystemUtil.setTranslucentStatus(this, true);
        View statusBar = immersionStatusBarView();
        if (statusBar != null) {
            ViewGroup.LayoutParams params = statusBar.getLayoutParams();
            params.height = SystemUtil.getStatusHeight(this);
            statusBar.setLayoutParams(params);
        }
        if (statusBarLight()) {
            SystemUtil.StatusBarLightMode(this);
        } else {
            SystemUtil.StatusBarColorWhiteText(this);
        }
    }

    public Context getMContext() {
        return mContext;
    }
}
