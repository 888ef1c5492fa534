/*
 * Displays PageRef rows in a RecyclerView, each with its title and select, move-up, move-down and
 * remove buttons, and forwards button taps to a ReorderListener. The adapter does not reorder or
 * delete anything itself. It only reports which item, and for moves which neighbour, is involved,
 * and a new list can be handed back through setItems. Button visibility is set at bind time from
 * the row's position, which keeps the neighbour lookups inside the list.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.model.PageRef;
import com.nortavia.arabook.R;
import app.res.ViewIds;

public class ReorderAdapter extends RecyclerView.Adapter {
   private ReorderAdapter.ReorderListener listener;
   private List items;

   public ReorderAdapter(List items) {
      this.items = items;
   }

   /**
    * Does nothing when no listener is set or the holder has no current adapter position
    * (NO_POSITION).
    */
   private void onItemClicked(ReorderAdapter.ReorderViewHolder holder, View view) {
      if (listener != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
         listener.onItemClick((PageRef)items.get(holder.getAdapterPosition()));
      }
   }

   /**
    * Reports the tapped item and the one after it. The down button is GONE on the last row, so a
    * tap comes from a row that has a following item.
    */
   private void onMoveDownClicked(ReorderAdapter.ReorderViewHolder holder, View view) {
      if (listener != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
         ReorderAdapter.ReorderListener current = listener;
         int position = holder.getAdapterPosition();
         current.onMoveDown((PageRef)items.get(position), (PageRef)items.get(holder.getAdapterPosition() + 1));
      }

   }

   /**
    * Mirror of onMoveDownClicked: pairs the item with the one before it. The up button is GONE on
    * row 0.
    */
   private void onMoveUpClicked(ReorderAdapter.ReorderViewHolder holder, View view) {
      if (listener != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
         ReorderAdapter.ReorderListener current = listener;
         int position = holder.getAdapterPosition();
         current.onMoveUp((PageRef)items.get(position), (PageRef)items.get(holder.getAdapterPosition() - 1));
      }

   }

   /**
    * Only reports the item; this adapter neither removes it from the list nor notifies anything.
    */
   private void onRemoveClicked(ReorderAdapter.ReorderViewHolder holder, View view) {
      if (listener != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
         ReorderAdapter.ReorderListener current = listener;
         int position = holder.getAdapterPosition();
         current.onRemove((PageRef)items.get(position));
      }

   }

   /**
    * Returns the live list rather than a copy, so changes made through it show up in the adapter.
    */
   public List getItems() {
      return items;
   }

   public void bindItem(ReorderAdapter.ReorderViewHolder holder, int position) {
      PageRef ref = (PageRef)items.get(position);
      holder.itemText.setText(ref.title);
      // The first row cannot move up and the last row cannot move down
      byte upVisibility;
      // 8 is View.GONE and 0 is View.VISIBLE. In a three-row list, row 0 hides up, row 2 hides
      // down, and row 1 shows both buttons.
      if (position == 0) {
         upVisibility = 8;
      } else {
         upVisibility = 0;
      }

      holder.upButton.setVisibility(upVisibility);
      ImageButton downButton = holder.downButton;
      byte downVisibility;
      if (position == items.size() - 1) {
         downVisibility = 8;
      } else {
         downVisibility = 0;
      }

      downButton.setVisibility(downVisibility);
   }

   @Override
   public ReorderAdapter.ReorderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      // Listeners are set once per holder. They read the adapter position at tap time, so a
      // recycled or moved holder reports its current item.
      View view1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.reorder_item, parent, false);
      ReorderAdapter.ReorderViewHolder holder = new ReorderAdapter.ReorderViewHolder(view1);
      holder.itemText = (TextView)view1.findViewById(ViewIds.reorderItemText);
      holder.selectButton = (ImageButton)view1.findViewById(ViewIds.reorderSelectButton);
      holder.upButton = (ImageButton)view1.findViewById(ViewIds.reorderUpButton);
      holder.downButton = (ImageButton)view1.findViewById(ViewIds.reorderDownButton);
      holder.removeButton = (ImageButton)view1.findViewById(ViewIds.reorderRemoveButton);
      holder.selectButton.setOnClickListener(view -> onItemClicked(holder, view));
      holder.upButton.setOnClickListener(view -> onMoveUpClicked(holder, view));
      holder.downButton.setOnClickListener(view -> onMoveDownClicked(holder, view));
      holder.removeButton.setOnClickListener(view -> onRemoveClicked(holder, view));
      return holder;
   }

   /**
    * Replaces the list reference without calling any notify method, so rows rebind only when
    * notified separately.
    */
   public void setItems(List items) {
      this.items = items;
   }

   public void setListener(ReorderAdapter.ReorderListener listener) {
      this.listener = listener;
   }

   @Override
   public int getItemCount() {
      List list = items;
      int count;
      // A null list yields zero rows.
      if (list == null) {
         count = 0;
      } else {
         count = list.size();
      }

      return count;
   }

   @Override
   public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      bindItem((ReorderAdapter.ReorderViewHolder)holder, position);
   }

   /**
    * Callbacks for the row buttons; the second argument of the move callbacks is the adjacent item
    * in the current list.
    */
   public interface ReorderListener {
      void onItemClick(PageRef item);

      void onMoveDown(PageRef item, PageRef next);

      void onMoveUp(PageRef item, PageRef previous);

      void onRemove(PageRef item);
   }

   public static class ReorderViewHolder extends RecyclerView.ViewHolder {
      TextView itemText;
      ImageButton selectButton;
      ImageButton upButton;
      ImageButton downButton;
      ImageButton removeButton;

      public ReorderViewHolder(View view) {
         super(view);
      }
   }
}
