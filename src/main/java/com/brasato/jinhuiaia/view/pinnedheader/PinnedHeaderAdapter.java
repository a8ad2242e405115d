package com.brasato.jinhuiaia.view.pinnedheader;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * An Adapter whose pinned positions can be shown as a fixed header when the list scrolls.
 */

public abstract class PinnedHeaderAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    /**
     * Return true only for rows that may be drawn as the fixed header.
     */
    public abstract boolean isPinnedPosition(int position);

    /**
     * By default the pinned header reuses the normal holder and binding, so both look the same.
     */
    public RecyclerView.ViewHolder onCreatePinnedViewHolder(ViewGroup parent, int viewType) {
        return onCreateViewHolder(parent, viewType);
    }

    public void onBindPinnedViewHolder(VH viewHolder, int position) {
        onBindViewHolder(viewHolder, position);
    }
}
