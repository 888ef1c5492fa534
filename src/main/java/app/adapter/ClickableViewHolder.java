/*
 * Base holder that sends taps and long presses on the whole item view to one listener, along with
 * the item's current adapter position. Subclasses look up their views through findViewSafely. They
 * can also add image views to the shared list, which the recycling adapter walks later to free
 * their bitmaps.
 */
package app.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class ClickableViewHolder extends RecyclerView.ViewHolder {
    public ViewHolderClickListener listener;
    private List images = new ArrayList();

    public ClickableViewHolder(View parent) {
        super(parent);
    }

    /**
     * The position is read when the tap happens, not at bind time, so it follows moved rows. It
     * can be RecyclerView.NO_POSITION once the holder is unbound.
     */
    private void onItemClicked(View v) {
        this.listener.onPress(this.getAdapterPosition(), this);
    }

    private boolean onItemLongClicked(View v) {
        return this.listener.onLongPress(this.getAdapterPosition(), this);
    }

    /**
     * Returns null instead of letting a ClassCastException from the lookup propagate.
     */
    public View findViewSafely(int id) {
        try {
            return this.itemView.findViewById(id);
        } catch (ClassCastException e) {
            return null;
        }
    }

    public List getImages() {
        return this.images;
    }

    /**
     * Passing null removes both handlers, so the item stops reacting to taps.
     */
    public void setClickListener(ViewHolderClickListener listener) {
        this.listener = listener;
        if(listener != null) {
            this.itemView.setOnClickListener((v) -> {
                this.onItemClicked(v);
            });
            this.itemView.setOnLongClickListener((v) -> {
                return this.onItemLongClicked(v);
            });
        } else {
            this.itemView.setOnClickListener(null);
            this.itemView.setOnLongClickListener(null);
        }

    }

    public interface ViewHolderClickListener {
        void onPress(int position, ClickableViewHolder holder);

        boolean onLongPress(int position, ClickableViewHolder holder);
    }

}
