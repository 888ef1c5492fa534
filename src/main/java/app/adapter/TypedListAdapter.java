/*
 * Shows EbookItem entries in a RecyclerView as either grid or list cells, with one cell type for
 * all rows at a time. It builds on SelectableAdapter and uses the inherited books list and
 * listener fields. onCreateViewHolder picks the cell type from the viewType that RecyclerView gets
 * from getItemViewType. bindItem hands each book to its holder along with the current selectable
 * state, and presses and long presses go to the listener with the adapter position and book.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.model.EbookItem;
import com.nortavia.arabook.R;

public class TypedListAdapter extends SelectableAdapter {
   private Context context2;
   /**
    * Passed unchanged to each grid or list holder this adapter creates.
    */
   private final boolean compact;
   private int viewType;

   public TypedListAdapter(Context context, int viewType, List items, boolean compact, TypedListAdapter.TypedItemListener listener) {
      super(items, context);
      // Stored in the inherited listener field, which the click callbacks below read.
      this.listener = listener;
      this.context2 = context;
      this.compact = compact;
      this.viewType = viewType;
   }

   public List getItems() {
      return this.books;
   }

   public void bindItem(LocalBookViewHolder holder, int position) {
      EbookItem book = (EbookItem)this.books.get(position);
      holder.bindBook(book, this.isSelectable());
   }

   @Override
   public LocalBookViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      LayoutInflater inflater = LayoutInflater.from(this.context2);
      LocalBookViewHolder holder;
      // 0 builds grid cells; any other value builds list cells.
      if (viewType == 0) {
         holder = new LocalBookViewHolder.GridBookViewHolder(inflater.inflate(R.layout.grid_book_item, parent, false), this.compact);
      } else {
         holder = new LocalBookViewHolder.ListBookViewHolder(inflater.inflate(R.layout.list_book_item, parent, false), this.compact);
      }

      holder.setClickListener(new ClickableViewHolder.ViewHolderClickListener() {
         @Override
         public boolean onLongPress(int position, ClickableViewHolder holder) {
            // Returns false without calling the listener when none is set or the holder has no
            // adapter position; otherwise it returns the listener's answer.
            return listener == null || position == RecyclerView.NO_POSITION ? false : listener.onItemLongAction(position, (EbookItem)books.get(position));
         }

         @Override
         public void onPress(int position, ClickableViewHolder holder) {
            if (listener != null && position != RecyclerView.NO_POSITION) {
               listener.onItemAction(position, (EbookItem)books.get(position));
            }

         }
      });
      return holder;
   }

   public void setItems(List items) {
      this.books = items;
   }

   /**
    * notifyDataSetChanged makes RecyclerView rebind every row, and getItemViewType now reports the
    * new type, so rows come back with the other cell layout.
    */
   public void setViewType(int viewType) {
      this.viewType = viewType;
      this.notifyDataSetChanged();
   }

   @Override
   public int getItemViewType(int position) {
      // Every row reports the same type, so grid and list cells never mix.
      return this.viewType;
   }

   @Override
   public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      this.bindItem((LocalBookViewHolder)holder, position);
   }

   public interface TypedItemListener extends ImageRecyclingAdapter.AdapterEventListener {
   }
}
