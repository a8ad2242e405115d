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
    /** The view type of the header row (HomeThisTwoFragment keeps it out of the recycled pool). */
    public static final int TYPE_HEADER = -1000;
    private final List<T> dataRange = new ArrayList<>();
    private View header;

    public abstract int getItemLayoutId();

    public abstract BaseHolder<?> getHolder(View itemView);

    @Override
    public BaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            if (header.getParent() != null) ((ViewGroup) header.getParent()).removeView(header);
            return new BaseHolder<>(header);
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(getItemLayoutId(), parent, false);
        return getHolder(view);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(BaseHolder holder, int position) {
        if (header == null) {
            holder.setData(getItem(position));
        } else if (position > 0) {
            holder.setData(getItem(position - 1));
        }
    }

    @Override
    public int getItemViewType(int position) {
        return header != null && position == 0 ? TYPE_HEADER : 0;
    }

    @Override
    public int getItemCount() {
        return getRealItemCount() + (header == null ? 0 : 1);
    }

    /** Shows the view as the first row, above the items, which then sit one row lower (layoutPosition - 1). */
    public void addHeader(View view) {
        header = view;
        notifyDataSetChanged();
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
