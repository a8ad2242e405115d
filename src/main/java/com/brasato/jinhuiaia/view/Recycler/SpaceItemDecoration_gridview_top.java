package com.brasato.jinhuiaia.view.Recycler;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Like SpaceItemDecoration_gridview, and each grid cell also gets space pixels above it, so the rows are
 * spaced too.
 */
public class SpaceItemDecoration_gridview_top extends SpaceItemDecoration_gridview {

    public SpaceItemDecoration_gridview_top(Context context, int edge, int space) {
        super(context, edge, space);
    }

    @Override
    protected int top(View view, RecyclerView parent) {
        return space;
    }
}
