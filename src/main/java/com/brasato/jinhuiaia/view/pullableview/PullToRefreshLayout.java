package com.brasato.jinhuiaia.view.pullableview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 下拉刷新、上拉加载更多的容器. It wraps one content view (a PullableRecyclerView, a PullableScrollView or any
 * layout holding a scrolling list). Pulling down while the list is at its top and letting go past the header
 * height calls onRefresh; pulling up at the bottom, or scrolling a RecyclerView to its end, calls onLoadMore
 * while currentPage is below totlePage (a totlePage of 0 means the total is unknown, so more is assumed).
 * The caller ends either state with refreshFinish / loadmoreFinish. The header and footer are made here.
 */
public class PullToRefreshLayout extends FrameLayout {

    public interface OnRefreshListener {
        void onRefresh(PullToRefreshLayout pullToRefreshLayout);

        void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
    }

    private static final int INIT = 0;
    private static final int REFRESHING = 1;
    private static final int LOADING = 2;

    private OnRefreshListener listener;
    private long currentPage;
    private long totlePage;
    private int state = INIT;

    private final TextView headView;
    private final TextView footView;
    private final int barHeight;
    private final int touchSlop;
    private View pullable;
    private float downY;
    /** 1 while pulling down, -1 while pulling up, 0 otherwise. */
    private int dragging;
    private float offset;

    public PullToRefreshLayout(Context context) {
        this(context, null);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        barHeight = (int) (50 * getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        headView = makeBar(context);
        footView = makeBar(context);
    }

    private TextView makeBar(Context context) {
        TextView bar = new TextView(context);
        bar.setGravity(Gravity.CENTER);
        bar.setTextColor(0xFF666666);
        bar.setTextSize(13);
        return bar;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        addBars();
    }

    private void addBars() {
        if (headView.getParent() == null) {
            addView(headView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, barHeight, Gravity.TOP));
            addView(footView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, barHeight, Gravity.BOTTOM));
            setOffset(0);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        addBars();
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public long getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(long currentPage) {
        this.currentPage = currentPage;
    }

    public long getTotlePage() {
        return totlePage;
    }

    public void setTotlePage(long totlePage) {
        this.totlePage = totlePage;
    }

    private boolean hasMore() {
        return totlePage == 0 || currentPage < totlePage;
    }

    /**
     * Ends a refresh; result 0 means it succeeded. The header closes either way.
     */
    public void refreshFinish(int result) {
        if (state == REFRESHING) {
            state = INIT;
            setOffset(0);
        }
    }

    /**
     * Ends a load-more; result 0 means it succeeded. The footer closes either way.
     */
    public void loadmoreFinish(int result) {
        if (state == LOADING) {
            state = INIT;
            setOffset(0);
        }
    }

    private void startRefresh() {
        state = REFRESHING;
        headView.setText("正在刷新...");
        setOffset(barHeight);
        if (listener != null) {
            listener.onRefresh(this);
        }
    }

    private void startLoadMore() {
        state = LOADING;
        footView.setText("正在加载...");
        setOffset(-barHeight);
        if (listener != null) {
            listener.onLoadMore(this);
        }
    }

    /** Moves the content down (offset > 0, header shows) or up (offset < 0, footer shows). */
    private void setOffset(float offset) {
        this.offset = offset;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != headView && child != footView) {
                child.setTranslationY(offset);
            }
        }
        headView.setTranslationY(Math.max(offset, 0) - barHeight);
        footView.setTranslationY(barHeight + Math.min(offset, 0));
    }

    /** The view whose scroll position decides whether a pull may start: the first scrolling descendant. */
    private View pullable() {
        if (pullable == null) {
            pullable = findScrolling(this);
        }
        return pullable;
    }

    private View findScrolling(View view) {
        if (view != this && (view instanceof RecyclerView || view instanceof ScrollView
                || view instanceof NestedScrollView || view instanceof AbsListView)) {
            if (view instanceof RecyclerView) {
                ((RecyclerView) view).addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        // scrolled to the end of the list: load the next page
                        if (dy > 0 && !recyclerView.canScrollVertically(1) && state == INIT && hasMore()) {
                            startLoadMore();
                        }
                    }
                });
            }
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findScrolling(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private boolean atTop() {
        View view = pullable();
        return view == null || !view.isShown() || !view.canScrollVertically(-1);
    }

    private boolean atBottom() {
        View view = pullable();
        return view == null || !view.isShown() || !view.canScrollVertically(1);
    }

    /** Starts a drag once the finger has moved past the touch slop towards an end the list cannot scroll to. */
    private boolean startDrag(float y) {
        float dy = y - downY;
        if (dy > touchSlop && atTop()) {
            dragging = 1;
        } else if (dy < -touchSlop && atBottom()) {
            dragging = -1;
        }
        if (dragging != 0) {
            downY = y;
        }
        return dragging != 0;
    }

    /**
     * Watches every touch before the children see it (so a list cannot keep the gesture to itself): once a
     * drag past the touch slop starts at an end the list cannot scroll to, the children get a cancel and the
     * drag moves the content.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (state != INIT || listener == null) {
            return super.dispatchTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = 0;
                super.dispatchTouchEvent(ev);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging == 0) {
                    if (!startDrag(ev.getY())) {
                        return super.dispatchTouchEvent(ev);
                    }
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                }
                // the content follows the finger at half its speed
                float dy = (ev.getY() - downY) / 2;
                if (dragging > 0) {
                    setOffset(Math.max(dy, 0));
                    headView.setText(offset >= barHeight ? "释放立即刷新" : "下拉刷新");
                } else {
                    setOffset(Math.min(dy, 0));
                    footView.setText(!hasMore() ? "没有更多数据了" : offset <= -barHeight ? "释放立即加载" : "上拉加载更多");
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging == 0) {
                    return super.dispatchTouchEvent(ev);
                }
                if (dragging > 0 && offset >= barHeight) {
                    startRefresh();
                } else if (dragging < 0 && offset <= -barHeight && hasMore()) {
                    startLoadMore();
                } else {
                    setOffset(0);
                }
                dragging = 0;
                return true;
            default:
                return dragging != 0 || super.dispatchTouchEvent(ev);
        }
    }
}
