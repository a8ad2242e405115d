package com.brasato.jinhuiaia.view.Recycler;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * A vertical grid for lists placed inside a scrolling page: with a wrap_content height the grid measures
 * every row (RecyclerView's auto-measure) and so shows all of them.
 */
public class FullyGridLayoutManager extends GridLayoutManager {

    public FullyGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }
}
