package com.brasato.jinhuiaia.view.Recycler;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView that shows its empty view instead of itself while its adapter has no rows. The empty
 * view shows the picture of setEmptyImg and the text of setEmptyText in its first ImageView and TextView;
 * an empty view that holds none gets them here.
 */
public class EmptyRecyclerView extends RecyclerView {

    private View emptyView;
    private String emptyText = "";
    private int emptyImg;

    private final AdapterDataObserver observer = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            checkIfEmpty();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            checkIfEmpty();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            checkIfEmpty();
        }
    };

    public EmptyRecyclerView(Context context) {
        super(context);
    }

    public EmptyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmptyRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        Adapter old = getAdapter();
        if (old != null) {
            old.unregisterAdapterDataObserver(observer);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(observer);
        }
        checkIfEmpty();
    }

    private void checkIfEmpty() {
        if (emptyView != null && getAdapter() != null) {
            boolean empty = getAdapter().getItemCount() == 0;
            emptyView.setVisibility(empty ? VISIBLE : GONE);
            setVisibility(empty ? GONE : VISIBLE);
        }
    }

    public View getEmptyView() {
        return emptyView;
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        showEmptyContent();
        checkIfEmpty();
    }

    public String getEmptyText() {
        return emptyText;
    }

    public void setEmptyText(String emptyText) {
        this.emptyText = emptyText;
        showEmptyContent();
    }

    public int getEmptyImg() {
        return emptyImg;
    }

    public void setEmptyImg(int emptyImg) {
        this.emptyImg = emptyImg;
        showEmptyContent();
    }

    private void showEmptyContent() {
        if (!(emptyView instanceof ViewGroup)) {
            return;
        }
        TextView text = find(emptyView, TextView.class);
        ImageView img = find(emptyView, ImageView.class);
        if (text == null && img == null) {
            LinearLayout box = new LinearLayout(getContext());
            box.setOrientation(LinearLayout.VERTICAL);
            box.setGravity(Gravity.CENTER_HORIZONTAL);
            img = new ImageView(getContext());
            text = new TextView(getContext());
            text.setTextColor(0xFF999999);
            box.addView(img);
            box.addView(text);
            ViewGroup.LayoutParams params;
            if (emptyView instanceof RelativeLayout) {
                RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                rp.addRule(RelativeLayout.CENTER_IN_PARENT);
                params = rp;
            } else {
                params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            ((ViewGroup) emptyView).addView(box, params);
        }
        if (text != null) {
            text.setText(emptyText);
        }
        if (img != null && emptyImg != 0) {
            img.setImageResource(emptyImg);
        }
    }

    private static <V extends View> V find(View view, Class<V> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                V found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
