package com.brasato.jinhuiaia.base;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A row of a BaseDataAdapter: the adapter hands it its item with setData on every bind.
 */
public class BaseHolder<T> extends RecyclerView.ViewHolder {

    public BaseHolder(View itemView) {
        super(itemView);
    }

    public void setData(T data) {
    }
}
