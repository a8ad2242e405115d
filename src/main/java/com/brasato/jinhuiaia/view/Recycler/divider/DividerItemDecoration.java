package com.brasato.jinhuiaia.view.Recycler.divider;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * What the horizontal and vertical dividers share: the colour, the thickness in pixels and their Builder.
 */
public abstract class DividerItemDecoration extends RecyclerView.ItemDecoration {

    protected final Paint paint = new Paint();
    protected final int space;

    protected DividerItemDecoration(Builder<?> builder) {
        paint.setColor(builder.color);
        space = builder.space;
    }

    protected static boolean isLast(View view, RecyclerView parent) {
        RecyclerView.Adapter<?> adapter = parent.getAdapter();
        int position = parent.getChildAdapterPosition(view);
        return adapter == null || position == RecyclerView.NO_POSITION || position == adapter.getItemCount() - 1;
    }

    @SuppressWarnings("unchecked")
    public abstract static class Builder<B extends Builder<B>> {
        private final Context context;
        private int color = Color.TRANSPARENT;
        private int space = 1;

        protected Builder(Context context) {
            this.context = context;
        }

        public B color(int color) {
            this.color = color;
            return (B) this;
        }

        /** Thickness in pixels. */
        public B space(int space) {
            this.space = space;
            return (B) this;
        }

        /** Thickness from a dimension resource. */
        public B spaceResId(int spaceResId) {
            return space(context.getResources().getDimensionPixelSize(spaceResId));
        }
    }
}
