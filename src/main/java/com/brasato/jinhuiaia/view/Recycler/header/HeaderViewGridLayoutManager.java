package com.brasato.jinhuiaia.view.Recycler.header;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * A grid in which the headers of a HeaderViewAdapter take a whole row each.
 */
public class HeaderViewGridLayoutManager extends GridLayoutManager {

    public HeaderViewGridLayoutManager(Context context, final int spanCount, final HeaderViewAdapter adapter) {
        super(context, spanCount);
        setSpanSizeLookup(new SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return adapter.isHeader(position) ? spanCount : 1;
            }
        });
    }
}
