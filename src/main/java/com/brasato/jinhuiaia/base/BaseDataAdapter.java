package com.brasato.jinhuiaia.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView adapter over a list of items: each row is inflated from getItemLayoutId, wrapped by getHolder and
 * bound with BaseHolder.setData.
 */
public abstract class BaseDataAdapter<T> extends RecyclerView.Adapter<BaseHolder> {
    private final List<T> dataRange = new ArrayList<>();

    public abstract int getItemLayoutId();

    public abstract BaseHolder<?> getHolder(View itemView);

    @Override
    public BaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(getItemLayoutId(), parent, false);
        return getHolder(view);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(BaseHolder holder, int position) {
        holder.setData(getItem(position));
    }

    @Override
    public int getItemCount() {
        return getRealItemCount();
    }

    /** The number of items held, which getItemCount shows unless a subclass shows another count. */
    public int getRealItemCount() {
        return dataRange.size();
    }

    public List<T> getDataRange() {
        return dataRange;
    }

    public void setDataRange(List<T> data) {
        dataRange.clear();
        if (data != null) {
            dataRange.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void addDataRange(List<T> data) {
        if (data != null) {
            dataRange.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void add(T item) {
        dataRange.add(item);
        notifyDataSetChanged();
    }

    public T getItem(int position) {
        return position >= 0 && position < dataRange.size() ? dataRange.get(position) : null;
    }

    public void clear() {
        dataRange.clear();
        notifyDataSetChanged();
    }
}
