package com.brasato.jinhuiaia.view.pinnedheader.expand;

import android.util.SparseArray;

import androidx.recyclerview.widget.RecyclerView;

import com.brasato.jinhuiaia.view.pinnedheader.PinnedHeaderAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * An adapter over groups: each group shows a title row (view type 0, pinned while its rows scroll by)
 * followed, while it is expanded, by one row per child (view type 1). mIndexMap maps each list position to
 * its group and child index (child -1 for a title); it is rebuilt whenever the list asks for its size, so
 * expanding a group and calling notifyDataSetChanged is enough.
 */
public abstract class RecyclerExpandBaseAdapter<G, C, VH extends RecyclerView.ViewHolder> extends PinnedHeaderAdapter<VH> {

    public static final int VIEW_TYPE_TITLE = 0;
    public static final int VIEW_TYPE_ITEM = 1;

    protected List<ExpandGroupItemEntity<G, C>> mDataList = new ArrayList<>();
    protected final SparseArray<ItemIndex> mIndexMap = new SparseArray<>();

    /** Where a list position is: its group, and its child within the group (-1 for the group's title). */
    public static class ItemIndex {
        private final int groupIndex;
        private final int childIndex;

        ItemIndex(int groupIndex, int childIndex) {
            this.groupIndex = groupIndex;
            this.childIndex = childIndex;
        }

        public int getGroupIndex() {
            return groupIndex;
        }

        public int getChildIndex() {
            return childIndex;
        }
    }

    public void setData(List<ExpandGroupItemEntity<G, C>> data) {
        mDataList = data == null ? new ArrayList<ExpandGroupItemEntity<G, C>>() : data;
        buildIndex();
        notifyDataSetChanged();
    }

    public List<ExpandGroupItemEntity<G, C>> getData() {
        return mDataList;
    }

    private int buildIndex() {
        mIndexMap.clear();
        int position = 0;
        for (int group = 0; group < mDataList.size(); group++) {
            ExpandGroupItemEntity<G, C> entity = mDataList.get(group);
            mIndexMap.put(position++, new ItemIndex(group, -1));
            if (entity.isExpand()) {
                for (int child = 0; child < entity.getChildList().size(); child++) {
                    mIndexMap.put(position++, new ItemIndex(group, child));
                }
            }
        }
        return position;
    }

    @Override
    public int getItemCount() {
        return buildIndex();
    }

    @Override
    public int getItemViewType(int position) {
        ItemIndex index = mIndexMap.get(position);
        return index == null || index.getChildIndex() < 0 ? VIEW_TYPE_TITLE : VIEW_TYPE_ITEM;
    }

    @Override
    public boolean isPinnedPosition(int position) {
        return getItemViewType(position) == VIEW_TYPE_TITLE;
    }
}
