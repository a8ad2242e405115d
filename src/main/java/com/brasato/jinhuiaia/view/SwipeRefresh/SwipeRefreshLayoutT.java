package com.brasato.jinhuiaia.view.SwipeRefresh;

import android.content.Context;
import android.util.AttributeSet;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * The pull-down refresh of the pages that show no paged list (the "my" pages): androidx's SwipeRefreshLayout.
 */
public class SwipeRefreshLayoutT extends SwipeRefreshLayout {

    public SwipeRefreshLayoutT(Context context) {
        super(context);
    }

    public SwipeRefreshLayoutT(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
