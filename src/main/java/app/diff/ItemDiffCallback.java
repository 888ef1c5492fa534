/*
 * Tells DiffUtil how two lists of PageRef objects differ, matching rows by chapterIndex alone.
 */
package app.diff;

import androidx.recyclerview.widget.DiffUtil;

import java.util.List;

import app.model.PageRef;

public class ItemDiffCallback extends DiffUtil.Callback {
    private final List oldItems;
    private final List newItems;

    public ItemDiffCallback(List oldItems, List newItems) {
        this.oldItems = oldItems;
        this.newItems = newItems;
    }

    @Override
    public int getOldListSize() {
        return oldItems.size();
    }

    @Override
    public int getNewListSize() {
        return newItems.size();
    }

    @Override
    public boolean areContentsTheSame(int i, int i1) {
        // Always false, so each row matched by chapterIndex is still reported as changed and gets
        // rebound even when nothing in it differs.
        return false;
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        PageRef oldItem = (PageRef) oldItems.get(oldItemPosition);
        PageRef newItem = (PageRef) newItems.get(newItemPosition);
        // Two pages in the same chapter count as the same row.
        return oldItem.chapterIndex == newItem.chapterIndex;

    }

}
