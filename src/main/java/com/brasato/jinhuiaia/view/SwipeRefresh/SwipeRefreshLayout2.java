package com.brasato.jinhuiaia.view.SwipeRefresh;

import android.content.Context;
import android.util.AttributeSet;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * A SwipeRefreshLayout whose list also loads more pages: while a page is loading (setLoading(true)) a pull
 * cannot start a refresh.
 */
public class SwipeRefreshLayout2 extends SwipeRefreshLayout {

    public SwipeRefreshLayout2(Context context) {
        super(context);
    }

    public SwipeRefreshLayout2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLoading(boolean loading) {
        setEnabled(!loading);
    }
}
