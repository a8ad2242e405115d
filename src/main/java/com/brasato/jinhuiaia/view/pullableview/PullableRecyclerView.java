package com.brasato.jinhuiaia.view.pullableview;

import android.content.Context;
import android.util.AttributeSet;

import com.brasato.jinhuiaia.view.Recycler.EmptyRecyclerView;

/**
 * The list a PullToRefreshLayout wraps: it refreshes when pulled down at its top and loads the next page
 * when it reaches its end. It shows an empty view like EmptyRecyclerView.
 */
public class PullableRecyclerView extends EmptyRecyclerView {

    public PullableRecyclerView(Context context) {
        super(context);
    }

    public PullableRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullableRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
