/*
 * Adds item selection to the image-recycling adapter by keeping selected items in a list and
 * setting each one's hidden flag, which the holders show as a checked box. The selection mode
 * decides what a toggle does. In mode 2 many items can be selected. In any other mode, selecting
 * an item clears the earlier selection first. Mode 0 also ignores toggles on an already selected
 * item, so it cannot be deselected.
 */
package app.adapter;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import app.model.FlaggedParcelable;

public abstract class SelectableAdapter extends ImageRecyclingAdapter {
    private final List selectedBooks;
    protected boolean selectable = false;
    private int selectionMode;


    public SelectableAdapter(List books, Context context) {
        super(books, context);
        this.selectedBooks = new ArrayList();
    }

    /**
     * Clears the hidden flag on each selected item and refreshes its row, found by its current
     * index in the book list.
     */
    public void clearSelection() {
        synchronized (this.selectedBooks) {
            for(Object o : this.selectedBooks) {
                FlaggedParcelable image = (FlaggedParcelable) o;
                image.setHidden(false);
                this.notifyItemChanged(this.books.indexOf(image));
            }

            this.selectedBooks.clear();
        }
    }

    public boolean isSelectable() {
        return this.selectable;
    }

    /**
     * True for an empty list. Otherwise true only when every item has the hidden flag set.
     */
    public boolean isAllSelected() {
        boolean allSelected = true;
        for(Object o : this.books) {
            FlaggedParcelable book = (FlaggedParcelable) o;
            if(!book.isHidden()) {
                allSelected = false;
                break;
            }
        }

        return allSelected;
    }

    public void toggleSelection(int position) {
        FlaggedParcelable image;

        // An out-of-range position, or an item that is not a FlaggedParcelable, is ignored.
        try {
            image = (FlaggedParcelable)this.books.get(position);
        } catch (Exception e) {
            return;
        }
        synchronized (this.selectedBooks) {
            if(this.selectedBooks.contains(image)) {
                if(this.selectionMode == 0) {
                    return;
                }
                image.setHidden(false);

                this.selectedBooks.remove(image);
            } else {
                if(this.selectionMode != 2) {
                    this.clearSelection();
                }
                image.setHidden(true);

                this.selectedBooks.add(image);
            }
        }

        // The row is refreshed only for visible items, but the selection change happens either
        // way.
        if (!image.isVisible()) return;
        this.notifyItemChanged(position);

    }

    /**
     * Clearing first keeps each item in the selection only once, even if it was already selected.
     */
    public void selectAll() {
        this.selectedBooks.clear();
        for(Object o : this.books) {
            FlaggedParcelable book = (FlaggedParcelable) o;
            book.setHidden(true);

            this.selectedBooks.add(book);
        }
        this.notifyDataSetChanged();
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
        this.notifyDataSetChanged();
    }

    public void setSelectionMode(int selectionMode) {
        this.selectionMode = selectionMode;
    }


}
