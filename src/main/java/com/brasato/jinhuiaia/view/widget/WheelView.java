/*
 * A vertical picker that draws its adapter's items in rows around a selected middle row and moves
 * the selection by dragging or tapping. onTouchEvent turns finger movement into whole-row steps
 * through setCurrentItem and keeps the leftover distance in dragged. onDraw adds that leftover to
 * every row's position, so the text follows the finger between steps. setCurrentItem clamps the
 * index, stores it and tells each changing listener; setViewAdapter resets the selection to 0
 * without telling them. onMeasure makes the view visibleItems rows tall.
 */
package com.brasato.jinhuiaia.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.brasato.jinhuiaia.view.widget.adapters.ArrayWheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择: shows visibleItems rows of its adapter with the current item in the middle between two lines.
 * Dragging up or down moves the current item one row per row height dragged; a tap above or below the
 * middle moves it to the tapped row. Every change is told to the changing listeners.
 */
public class WheelView extends View {

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    /**
     * Pixel height of one row, 40 dp, so 120 px at density 3; layout, drawing and the drag step
     * all use it.
     */
    private final int rowHeight;
    private ArrayWheelAdapter<?> adapter;
    private int visibleItems = 5;
    private int currentItem;
    private float lastY;
    private float downY;
    private float dragged;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        rowHeight = (int) (40 * density);
        textPaint.setTextSize(16 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(0xFFE5E5E5);
        linePaint.setStrokeWidth(density);
    }

    public void setViewAdapter(ArrayWheelAdapter<?> adapter) {
        this.adapter = adapter;
        currentItem = 0;
        invalidate();
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        requestLayout();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        int count = adapter == null ? 0 : adapter.getItemsCount();
        if (count == 0) {
            return;
        }
        // Out-of-range input is clamped, not rejected: with 10 items, 12 becomes 9 and -1 becomes
        // 0.
        index = Math.max(0, Math.min(count - 1, index));
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            invalidate();
            // Loops over a copy, so a listener that adds listeners does not break the iteration.
            for (OnWheelChangedListener listener : new ArrayList<>(changingListeners)) {
                listener.onChanged(this, old, index);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(rowHeight * visibleItems + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float middle = getHeight() / 2f;
        canvas.drawLine(0, middle - rowHeight / 2f, getWidth(), middle - rowHeight / 2f, linePaint);
        canvas.drawLine(0, middle + rowHeight / 2f, getWidth(), middle + rowHeight / 2f, linePaint);
        if (adapter == null) {
            return;
        }
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        // Ascent is negative, so subtracting half of ascent plus descent centres the glyphs on the
        // middle line instead of sitting them on it.
        float baseline = middle - (metrics.ascent + metrics.descent) / 2;
        // Draws one extra row past each visible edge. With 5 visible, half is 3 and rows current-3
        // to current+3 are drawn, so a row sliding in during a drag is already there. Indexes
        // outside the adapter give null and are skipped.
        int half = visibleItems / 2 + 1;
        for (int i = currentItem - half; i <= currentItem + half; i++) {
            CharSequence text = adapter.getItemText(i);
            if (text != null) {
                textPaint.setColor(i == currentItem ? 0xFF333333 : 0xFFAAAAAA);
                canvas.drawText(text.toString(), getWidth() / 2f, baseline + (i - currentItem) * rowHeight + dragged, textPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Stops a scrolling parent from taking over the vertical drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                lastY = downY = event.getY();
                dragged = 0;
                return true;
            case MotionEvent.ACTION_MOVE:
                dragged += event.getY() - lastY;
                lastY = event.getY();
                // a row's worth of drag moves the wheel one item
                while (Math.abs(dragged) >= rowHeight) {
                    // A downward drag (positive) brings the previous item to the middle. With
                    // rowHeight 40 and dragged 95, two passes step back two items and leave 15 for
                    // onDraw.
                    int step = dragged > 0 ? -1 : 1;
                    dragged += step * rowHeight;
                    setCurrentItem(currentItem + step);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                // Movement under a quarter row counts as a tap, and the tap's offset from the
                // middle, in rows and rounded, is added to the selection. With height 200 and
                // rowHeight 40, a tap at y 175 gives round(1.875) = 2.
                if (Math.abs(event.getY() - downY) < rowHeight / 4f) {
                    setCurrentItem(currentItem + Math.round((event.getY() - getHeight() / 2f) / rowHeight));
                }
                // Drops the partial drag so the rows snap back to their slots.
                dragged = 0;
                invalidate();
                return true;
            case MotionEvent.ACTION_CANCEL:
                dragged = 0;
                invalidate();
                return true;
            default:
                return true;
        }
    }
}
