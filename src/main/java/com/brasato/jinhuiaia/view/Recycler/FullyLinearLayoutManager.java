package com.brasato.jinhuiaia.view.Recycler;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * A vertical LinearLayoutManager for lists placed inside a scrolling page: with a wrap_content height the
 * list measures every row (RecyclerView's auto-measure) and so shows all of them.
 */
public class FullyLinearLayoutManager extends LinearLayoutManager {

    public FullyLinearLayoutManager(Context context) {
        super(context);
    }
}
