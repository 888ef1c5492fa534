/*
 * Tells DiffUtil how two lists of EbookItem objects differ. Rows are matched by ebookId, and a
 * matched row counts as unchanged only while both its version and its status are equal, so a
 * change to either one makes DiffUtil report that row as changed.
 */
package app.diff;

import androidx.recyclerview.widget.DiffUtil;

import java.util.List;

import app.model.EbookItem;

public class EbookDiffCallback extends DiffUtil.Callback {
    private final List oldItems;
    private final List newItems;

    public EbookDiffCallback(List oldItems, List newItems) {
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
        // Both lists must hold EbookItem objects, because any other element type fails the cast
        // here.
        return ((EbookItem) oldItems.get(i)).version == ((EbookItem) newItems.get(i1)).version
                && ((EbookItem) oldItems.get(i)).getStatus() == ((EbookItem) newItems.get(i1)).getStatus();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        EbookItem oldItem = (EbookItem) oldItems.get(oldItemPosition);
        EbookItem newItem = (EbookItem) newItems.get(newItemPosition);
        return oldItem.ebookId.equals(newItem.ebookId);
    }
}
