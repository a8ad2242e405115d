package com.brasato.jinhuiaia.view.Recycler;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Spacing for a GridLayoutManager: edge pixels left of the first and right of the last column, space pixels
 * between columns, shared so that every column keeps the same width. The gaps are painted with the drawable
 * of setDrawable. Items spanning the whole row (headers) get no spacing.
 */
public class SpaceItemDecoration_gridview extends RecyclerView.ItemDecoration {

    protected final int edge;
    protected final int space;
    private Drawable drawable;

    public SpaceItemDecoration_gridview(Context context, int edge, int space) {
        this.edge = edge;
        this.space = space;
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
    }

    /** The top gap of an item; none here. */
    protected int top(View view, RecyclerView parent) {
        return 0;
    }

    private boolean isGridCell(View view, RecyclerView parent) {
        return parent.getLayoutManager() instanceof GridLayoutManager
                && view.getLayoutParams() instanceof GridLayoutManager.LayoutParams
                && ((GridLayoutManager.LayoutParams) view.getLayoutParams()).getSpanSize()
                < ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (!isGridCell(view, parent)) {
            return;
        }
        int columns = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
        int column = ((GridLayoutManager.LayoutParams) view.getLayoutParams()).getSpanIndex();
        // every cell takes the same share of the edges and gaps, so the columns stay equally wide
        int share = (2 * edge + (columns - 1) * space) / columns;
        int left = edge + column * (space - share);
        outRect.set(left, top(view, parent), share - left, 0);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (drawable == null) {
            return;
        }
        Rect offsets = new Rect();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            offsets.setEmpty();
            getItemOffsets(offsets, child, parent, state);
            if (offsets.right > 0) {
                drawable.setBounds(child.getRight(), child.getTop() - offsets.top, child.getRight() + offsets.right, child.getBottom());
                drawable.draw(c);
            }
            if (offsets.left > 0) {
                drawable.setBounds(child.getLeft() - offsets.left, child.getTop() - offsets.top, child.getLeft(), child.getBottom());
                drawable.draw(c);
            }
            if (offsets.top > 0) {
                drawable.setBounds(child.getLeft(), child.getTop() - offsets.top, child.getRight(), child.getTop());
                drawable.draw(c);
            }
        }
    }
}
