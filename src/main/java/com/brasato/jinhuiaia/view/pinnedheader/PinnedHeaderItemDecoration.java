/*
 * Draws a floating copy of the current group's title row over the list on each frame, and records
 * where it went. onDrawOver finds the nearest pinned position at or above the first visible row.
 * It binds that row into one cached holder, measures it to the list's inner width, and slides it
 * up when the next pinned row would overlap it. getPinnedHeaderRect and getPinnedHeaderPosition
 * report only the last draw, so they are current only after a frame has been drawn.
 */
package com.brasato.jinhuiaia.view.pinnedheader;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws, over the top of a list whose adapter is a PinnedHeaderAdapter, the last pinned row at or above
 * the first visible row; the next pinned row pushes it up as it arrives. Where it was drawn is kept for
 * PinnedHeaderRecyclerView's clicks.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class PinnedHeaderItemDecoration extends RecyclerView.ItemDecoration implements IPinnedHeaderDecoration {

    // Bounds of the last drawn header in list coordinates; it is empty and paired with NO_POSITION
    // when nothing was drawn.
    private final Rect pinnedHeaderRect = new Rect();
    private int pinnedHeaderPosition = RecyclerView.NO_POSITION;
    // One holder is reused across frames and is recreated only when the pinned row's view type
    // changes.
    private RecyclerView.ViewHolder pinnedHolder;
    private int pinnedViewType;

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Reset before any early return, so a frame that draws nothing leaves no stale header for
        // click tests.
        pinnedHeaderPosition = RecyclerView.NO_POSITION;
        pinnedHeaderRect.setEmpty();
        if (!(parent.getAdapter() instanceof PinnedHeaderAdapter) || parent.getChildCount() == 0) {
            return;
        }
        PinnedHeaderAdapter adapter = (PinnedHeaderAdapter) parent.getAdapter();
        int position = parent.getChildAdapterPosition(parent.getChildAt(0));
        // Walks back from the first visible row. For example, with the first visible row at 7 and
        // pinned rows at 0 and 5, it stops at 5. A NO_POSITION child (-1) skips the loop and
        // returns below.
        while (position >= 0 && !adapter.isPinnedPosition(position)) {
            position--;
        }
        if (position < 0) {
            return;
        }
        int viewType = adapter.getItemViewType(position);
        if (pinnedHolder == null || pinnedViewType != viewType) {
            pinnedHolder = adapter.onCreatePinnedViewHolder(parent, viewType);
            pinnedViewType = viewType;
        }
        adapter.onBindPinnedViewHolder(pinnedHolder, position);
        View header = pinnedHolder.itemView;
        int width = parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
        ViewGroup.LayoutParams lp = header.getLayoutParams();
        // A fixed positive height in the layout params is used exactly; otherwise the header takes
        // its natural height.
        int heightSpec = lp != null && lp.height > 0
                ? View.MeasureSpec.makeMeasureSpec(lp.height, View.MeasureSpec.EXACTLY)
                : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        header.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), heightSpec);
        header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());

        int top = parent.getPaddingTop();
        // Starts at 1 because child 0 is the row the header sits over. For example, with a header
        // 40 tall and the next title's top at 30, top becomes -10, so 10 px of the header are
        // pushed above the list.
        for (int i = 1; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int childPosition = parent.getChildAdapterPosition(child);
            if (childPosition != RecyclerView.NO_POSITION && adapter.isPinnedPosition(childPosition)) {
                // the next group's title pushes this one up
                top = Math.min(top, child.getTop() - header.getMeasuredHeight());
                break;
            }
        }
        int left = parent.getPaddingLeft();
        c.save();
        c.translate(left, top);
        header.draw(c);
        c.restore();
        // Stored after any push-up, so the rect can reach above the padding or the list's top
        // while the header is sliding away.
        pinnedHeaderRect.set(left, top, left + header.getMeasuredWidth(), top + header.getMeasuredHeight());
        pinnedHeaderPosition = position;
    }

    @Override
    public Rect getPinnedHeaderRect() {
        return pinnedHeaderRect;
    }

    @Override
    public int getPinnedHeaderPosition() {
        return pinnedHeaderPosition;
    }
}
