package com.brasato.jinhuiaia.view.tablayout;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The TabLayout of tabs with a picture, whose views the caller makes with setCustomView. Its page titles
 * read "name###picture"; a tab filled from them shows the name. It has its own Tab and listener types,
 * which are TabLayout's.
 */
public class TabLayoutImg extends TabLayout {

    public interface OnTabSelectedListener {
        void onTabSelected(Tab tab);

        void onTabUnselected(Tab tab);

        void onTabReselected(Tab tab);
    }

    public static class Tab extends TabLayout.Tab {
        Tab(TabLayoutImg parent) {
            super(parent);
        }
    }

    public TabLayoutImg(Context context) {
        super(context);
    }

    public TabLayoutImg(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public Tab newTab() {
        return new Tab(this);
    }

    @Override
    public Tab getTabAt(int index) {
        return (Tab) super.getTabAt(index);
    }

    public void addOnTabSelectedListener(final OnTabSelectedListener listener) {
        addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                listener.onTabSelected((Tab) tab);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                listener.onTabUnselected((Tab) tab);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                listener.onTabReselected((Tab) tab);
            }
        });
    }

    @Override
    protected CharSequence pageTitle(CharSequence title) {
        String text = String.valueOf(title);
        int end = text.indexOf("###");
        return end < 0 ? text : text.substring(0, end);
    }
}
