package com.brasato.jinhuiaia.view.pinnedheader.expand;

import java.util.ArrayList;
import java.util.List;

/**
 * One group of a RecyclerExpandBaseAdapter: its title item (parent), its child items, and whether the
 * children are shown.
 */
public class ExpandGroupItemEntity<G, C> {

    // named apart from the properties, so that Kotlin reaches them through the accessors
    private G mParent;
    private List<C> mChildList = new ArrayList<>();
    private boolean mExpand;

    public G getParent() {
        return mParent;
    }

    public void setParent(G parent) {
        mParent = parent;
    }

    public List<C> getChildList() {
        return mChildList;
    }

    public void setChildList(List<C> childList) {
        mChildList = childList == null ? new ArrayList<C>() : childList;
    }

    public boolean isExpand() {
        return mExpand;
    }

    /** The same as isExpand, so that Kotlin reads and writes it as "expand". */
    public boolean getExpand() {
        return mExpand;
    }

    public void setExpand(boolean expand) {
        mExpand = expand;
    }
}
