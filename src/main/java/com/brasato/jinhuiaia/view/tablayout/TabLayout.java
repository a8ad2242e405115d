/*
 * Keeps a list of Tab objects in step with their views in a horizontal strip, and tracks one
 * selected tab. Every selection goes through selectTab, which restyles the old and new tabs, asks
 * onDraw for the underline, and scrolls the new tab toward the middle. It then moves a linked
 * pager if asked and tells each listener. The pager's page listener selects with updatePager
 * false, so a page change and a tab change do not trigger each other again.
 */
package com.brasato.jinhuiaia.view.tablayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of tabs (text, or a custom view) that scrolls sideways when they do not fit; the selected tab is
 * drawn in the app colour and underlined. setupWithViewPager links it to a pager: picking a tab shows its
 * page and turning a page selects its tab. Linking fills the tabs from the page titles when their number
 * differs from the pages, then selects the pager's current tab afresh, so the listeners hear onTabSelected.
 */
public class TabLayout extends HorizontalScrollView {

    public interface OnTabSelectedListener {
        void onTabSelected(Tab tab);

        void onTabUnselected(Tab tab);

        void onTabReselected(Tab tab);
    }

    /**
     * Holds a FrameLayout whose only child is a padded, centred TextView until setCustomView
     * replaces it; a click on that frame selects the tab.
     */
    public static class Tab {
        private final TabLayout parent;
        private final FrameLayout view;
        private Object tag;
        private View customView;

        Tab(TabLayout parent) {
            this.parent = parent;
            view = new FrameLayout(parent.getContext());
            TextView textView = new TextView(parent.getContext());
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(14);
            int padding = (int) (12 * parent.getResources().getDisplayMetrics().density);
            textView.setPadding(padding, padding, padding, padding);
            view.addView(textView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select();
                }
            });
        }

        public Tab setText(CharSequence text) {
            // After setCustomView, child 0 is no longer the TextView, so text is ignored.
            if (customView == null) {
                ((TextView) view.getChildAt(0)).setText(text);
            }
            return this;
        }

        public Tab setTag(Object tag) {
            this.tag = tag;
            return this;
        }

        public Object getTag() {
            return tag;
        }

        /**
         * Removes the text view for good. Later setText calls and the selected colour and bold
         * leave the custom view alone; only view.setSelected reaches it.
         */
        public Tab setCustomView(View customView) {
            this.customView = customView;
            view.removeAllViews();
            view.addView(customView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            return this;
        }

        public int getPosition() {
            // Found by searching the parent's list, so it is -1 for a tab that was made but never
            // added, or was dropped by a rebuild.
            return parent.tabs.indexOf(this);
        }

        public void select() {
            parent.selectTab(this, true);
        }

        void showSelected(boolean selected) {
            view.setSelected(selected);
            if (customView == null) {
                TextView textView = (TextView) view.getChildAt(0);
                textView.setTextColor(selected ? SELECTED_COLOR : 0xFF333333);
                textView.setTypeface(selected ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            }
        }
    }

    /**
     * Used both for the selected tab's text and for the underline paint.
     */
    private static final int SELECTED_COLOR = 0xFF1054FF;

    private final LinearLayout strip;
    private final List<Tab> tabs = new ArrayList<>();
    private final List<OnTabSelectedListener> listeners = new ArrayList<>();
    private final Paint indicator = new Paint();
    private Tab selected;
    private ViewPager viewPager;

    public TabLayout(Context context) {
        this(context, null);
    }

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Fill-viewport lets the strip stretch to the full width when the tabs are narrower than
        // the view.
        setFillViewport(true);
        strip = new LinearLayout(context);
        addView(strip, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        indicator.setColor(SELECTED_COLOR);
        // Needed so onDraw runs and draws the underline.
        setWillNotDraw(false);
    }

    public Tab newTab() {
        return new Tab(this);
    }

    /** Adds the tab at the end; the first tab added is selected. */
    public void addTab(Tab tab) {
        // tabs.isEmpty is read before the add, so only the first tab added this way is selected.
        // For example, adding three tabs selects the first, and the other two start unselected.
        addTab(tab, tabs.isEmpty());
    }

    public void addTab(Tab tab, boolean setSelected) {
        tabs.add(tab);
        // tabs share the width when they fit, and keep their own width (and scroll) when they do not
        strip.addView(tab.view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        // New tabs start with the unselected colour and typeface.
        tab.showSelected(false);
        if (setSelected) {
            selectTab(tab, true);
        }
    }

    /**
     * Listeners are not told that the selected tab is gone.
     */
    private void removeAllTabs() {
        tabs.clear();
        strip.removeAllViews();
        selected = null;
    }

    public Tab getTabAt(int index) {
        return index >= 0 && index < tabs.size() ? tabs.get(index) : null;
    }

    public int getSelectedTabPosition() {
        return selected == null ? -1 : selected.getPosition();
    }

    public void addOnTabSelectedListener(OnTabSelectedListener listener) {
        // Duplicates are ignored, so a listener added twice is still called once.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    void selectTab(Tab tab, boolean updatePager) {
        Tab old = selected;
        // Selecting the already selected tab only reports a reselection; nothing is restyled or
        // scrolled, and the pager is left alone.
        if (old == tab) {
            // A copy is iterated, so a listener that adds another listener during the call does
            // not break the loop.
            for (OnTabSelectedListener listener : new ArrayList<>(listeners)) {
                listener.onTabReselected(tab);
            }
            return;
        }
        selected = tab;
        if (old != null) {
            old.showSelected(false);
        }
        tab.showSelected(true);
        invalidate();
        // Centres the tab. For example, with the tab's left at 500, tab width 100 and view width
        // 400, it scrolls to 500 - 150 = 350. Tabs near the start clamp to 0.
        smoothScrollTo(Math.max(0, tab.view.getLeft() - (getWidth() - tab.view.getWidth()) / 2), 0);
        // Skipped when the pager already shows this tab's page.
        if (updatePager && viewPager != null && viewPager.getCurrentItem() != tab.getPosition()) {
            viewPager.setCurrentItem(tab.getPosition());
        }
        for (OnTabSelectedListener listener : new ArrayList<>(listeners)) {
            // Each listener hears onTabUnselected for the old tab before onTabSelected for the new
            // one.
            if (old != null) {
                listener.onTabUnselected(old);
            }
            listener.onTabSelected(tab);
        }
    }

    public void setupWithViewPager(ViewPager pager) {
        // A page listener is added only when the pager differs from the linked one, so linking the
        // same pager again does not stack listeners.
        if (viewPager == null || viewPager != pager) {
            pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    Tab tab = getTabAt(position);
                    // Skipping the selected tab keeps a pager-driven change from firing
                    // onTabReselected.
                    if (viewPager != null && tab != null && tab != selected) {
                        selectTab(tab, false);
                    }
                }
            });
        }
        viewPager = pager;
        PagerAdapter adapter = pager.getAdapter();
        if (adapter == null) {
            return;
        }
        // Tabs are rebuilt only when the counts differ. With 3 tabs and 3 pages, the existing tabs
        // and their texts are kept even if the titles changed.
        if (adapter.getCount() != tabs.size()) {
            removeAllTabs();
            for (int i = 0; i < adapter.getCount(); i++) {
                addTab(newTab().setText(pageTitle(adapter.getPageTitle(i))), false);
            }
        }
        // Clearing the selection makes the next selectTab a real change, so listeners hear
        // onTabSelected even for the tab that was already selected, without an onTabUnselected.
        if (selected != null) {
            selected.showSelected(false);
            selected = null;
        }
        Tab current = getTabAt(pager.getCurrentItem());
        // getTabAt returns null for a page index outside the tabs, and then no tab is selected.
        if (current != null) {
            selectTab(current, true);
        }
    }

    /** The tab text for a page title. */
    protected CharSequence pageTitle(CharSequence title) {
        // A subclass can change each tab's text here; it runs only when the tabs are rebuilt from
        // the pager.
        return title;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (selected != null) {
            View view = selected.view;
            // The underline is 2 dp thick (6 px at density 3) along the bottom edge, spanning the
            // selected tab's left to right in the strip.
            float height = 2 * getResources().getDisplayMetrics().density;
            canvas.drawRect(view.getLeft(), getHeight() - height, view.getRight(), getHeight(), indicator);
        }
    }
}
