/*
 * Turns a tap on the floating group header into a callback. On a down inside the rectangle
 * reported by the first IPinnedHeaderDecoration, the list takes the whole gesture, so rows and
 * scrolling never see it. The rest of the gesture arrives in onTouchEvent, and an up still inside
 * the rectangle reports the header's adapter position. Without a listener, taps reach the rows as
 * usual.
 */
package com.brasato.jinhuiaia.view.pinnedheader;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView that tells a listener when the pinned header drawn by its IPinnedHeaderDecoration is
 * tapped, with the adapter position of the row that header shows.
 */
public class PinnedHeaderRecyclerView extends RecyclerView {

    public interface OnPinnedHeaderClickListener {
        void onPinnedHeaderClick(int adapterPosition);
    }

    private OnPinnedHeaderClickListener listener;
    private boolean pressedHeader;

    public PinnedHeaderRecyclerView(Context context) {
        super(context);
    }

    public PinnedHeaderRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PinnedHeaderRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnPinnedHeaderClickListener(OnPinnedHeaderClickListener listener) {
        this.listener = listener;
    }

    /**
     * Returns the first matching decoration in the order the decorations were added, or null if
     * there is none.
     */
    private IPinnedHeaderDecoration decoration() {
        for (int i = 0; i < getItemDecorationCount(); i++) {
            if (getItemDecorationAt(i) instanceof IPinnedHeaderDecoration) {
                return (IPinnedHeaderDecoration) getItemDecorationAt(i);
            }
        }
        return null;
    }

    private boolean onHeader(MotionEvent e) {
        IPinnedHeaderDecoration decoration = decoration();
        // NO_POSITION means the last frame drew no header, even if an old rect were left over.
        if (decoration == null || decoration.getPinnedHeaderPosition() == NO_POSITION) {
            return false;
        }
        Rect rect = decoration.getPinnedHeaderRect();
        return rect != null && rect.contains((int) e.getX(), (int) e.getY());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // Only a down can start a header press, and only when someone is listening.
        if (listener != null && e.getActionMasked() == MotionEvent.ACTION_DOWN && onHeader(e)) {
            pressedHeader = true;
            return true;
        }
        return super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // pressedHeader is set only by the intercept above; any other gesture gets normal list
        // handling.
        if (!pressedHeader) {
            return super.onTouchEvent(e);
        }
        int action = e.getActionMasked();
        // A cancel ends the press with no callback, and so does an up that has slid off the
        // header.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            pressedHeader = false;
            IPinnedHeaderDecoration decoration = decoration();
            if (action == MotionEvent.ACTION_UP && onHeader(e) && decoration != null) {
                listener.onPinnedHeaderClick(decoration.getPinnedHeaderPosition());
            }
        }
        // Every event of a header press is consumed, moves included, so the list does not scroll
        // during it.
        return true;
    }
}
