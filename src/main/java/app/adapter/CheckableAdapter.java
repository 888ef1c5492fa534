/*
 * Shows a list of LocalFile rows with a checkbox and keeps each row's checked state in the file's
 * own flag, not in the adapter. TaggedArrayAdapter calls createViewTag once per inflated row and
 * bindView for each shown position, and bindView hands off to bindRow. Callers flip flags with
 * toggleAt, read them with getSelectedItems or isNoneChecked, and reset them with clearSelection.
 * The field and the superclass hold the same list object, so the selection queries walk exactly
 * the rows being shown.
 */
package app.adapter;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.model.LocalFile;
import com.nortavia.arabook.R;
import app.res.ViewIds;

public class CheckableAdapter extends TaggedArrayAdapter {
   private List items;

   public CheckableAdapter(Context context, List items) {
      super(context, R.layout.file_item, items);
      this.items = items;
   }

   @Override
   public ViewTag createViewTag(View view) {
      // Looks up each child view once per inflated row; later binds reuse these references through
      // the row's tag instead of searching again.
      CheckableViewHolder holder = new CheckableViewHolder();
      holder.checkBox = (CheckBox)view.findViewById(ViewIds.fileCheckBox);
      holder.lockIcon = (ImageView)view.findViewById(ViewIds.fileLockIcon);
      holder.warningIcon = (ImageView)view.findViewById(ViewIds.fileWarningIcon);
      holder.titleText = (TextView)view.findViewById(ViewIds.fileTitle);
      holder.subtitleText = (TextView)view.findViewById(ViewIds.fileSubtitle);
      holder.actionButton = (Button)view.findViewById(ViewIds.fileActionButton);
      return holder;
   }

   @Override
   public void bindView(ViewTag tag, int position, Object item) {
      this.bindRow(tag, position, (LocalFile)item);
   }

   /**
    * Unflags every item, directories and marked items included. It does not notify the adapter, so
    * visible checkboxes keep their old state until their rows are bound again.
    */
   public void clearSelection() {
      Iterator iterator = items.iterator();

      while(iterator.hasNext()) {
         LocalFile file = (LocalFile)iterator.next();
         file.setFlagged(false);
      }

   }

   /**
    * Collects flagged files, skipping directories and marked items; for example flagged file A,
    * flagged and marked file B and flagged directory C give [A].
    */
   public ArrayList getSelectedItems() {
      ArrayList selected = new ArrayList();
      Iterator iterator = items.iterator();

      while(iterator.hasNext()) {
         LocalFile file = (LocalFile)iterator.next();
         if (!file.isDirectory()) {
            if (file.isMarked()) {
               continue;
            }

            if (file.isFlagged()) {
               selected.add(file);
            }
         }
      }

      return selected;
   }

   // False as soon as an unmarked item is flagged
   public boolean isNoneChecked() {
      Iterator iterator = items.iterator();

      LocalFile file;
      // Loops past items that are marked or not flagged. Unlike getSelectedItems it does not skip
      // directories, so a flagged directory also gives false. An empty list gives true.
      do {
         if (!iterator.hasNext()) {
            return true;
         }

         file = (LocalFile)iterator.next();
      } while(file.isMarked() || !file.isFlagged());

      return false;
   }

   /**
    * Flips the flag of the item at that list index without refreshing the row; an index outside
    * the list throws IndexOutOfBoundsException.
    */
   public void toggleAt(int which) {
      ((LocalFile)items.get(which)).toggleFlagged();
   }

   public void bindRow(ViewTag tag, int position, LocalFile item) {
      CheckableViewHolder holder = (CheckableViewHolder)tag;
      // 8 is View.GONE and 0 is View.VISIBLE: directories get no checkbox and show the lock and
      // warning icons, while files show the checkbox and hide both icons.
      byte checkVisibility;
      if (item.isDirectory()) {
         checkVisibility = 8;
      } else {
         checkVisibility = 0;
      }

      holder.checkBox.setVisibility(checkVisibility);
      holder.checkBox.setChecked(item.isFlagged());
      ImageView lockIcon = holder.lockIcon;
      byte lockVisibility;
      if (item.isDirectory()) {
         lockVisibility = 0;
      } else {
         lockVisibility = 8;
      }

      lockIcon.setVisibility(lockVisibility);
      ImageView warningIcon = holder.warningIcon;
      byte warningVisibility;
      if (item.isDirectory()) {
         warningVisibility = 0;
      } else {
         warningVisibility = 8;
      }

      warningIcon.setVisibility(warningVisibility);
      holder.titleText.setText(item.getName());
      boolean isDirectory = item.isDirectory();
      // Directories show an empty subtitle; files show their size text.
      Object subtitle = "";
      TextView subtitleView;
      if (isDirectory) {
         subtitleView = holder.subtitleText;
      } else {
         subtitleView = holder.subtitleText;
         subtitle = item.getSizeText();
      }

      subtitleView.setText((CharSequence)subtitle);
      // Unmarked rows re-enable both texts and hide the action button. Marked rows show the action
      // button, and a marked file's checkbox becomes INVISIBLE, so it keeps its space but cannot
      // be seen or tapped.
      if (!item.isMarked()) {
         holder.titleText.setEnabled(true);
         holder.subtitleText.setEnabled(true);
         holder.actionButton.setVisibility(View.GONE);
      } else {
         if (!item.isDirectory()) {
            holder.checkBox.setVisibility(View.INVISIBLE);
         }

         holder.actionButton.setVisibility(View.VISIBLE);
      }

   }

   /**
    * Per-row view references, stored as the row's tag by createViewTag and read back in bindRow.
    */
   private static class CheckableViewHolder extends ViewTag {
      CheckBox checkBox;
      ImageView lockIcon;
      ImageView warningIcon;
      TextView titleText;
      TextView subtitleText;
      Button actionButton;
   }
}
