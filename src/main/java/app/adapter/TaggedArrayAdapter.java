/*
 * Base ArrayAdapter that inflates rows itself, attaches a ViewTag that the subclass builds to hold
 * the row's child views, and calls bindView with that tag, the position and the item. It also
 * keeps the view first used for position 0 aside in cachedView until notifyDataSetChanged clears
 * it.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

public abstract class TaggedArrayAdapter extends ArrayAdapter {
   private View cachedView;
   private int layoutResId;

   public TaggedArrayAdapter(Context context, int layoutResId, List items) {
      super(context, layoutResId, items);
      this.layoutResId = layoutResId;
   }

   public abstract void bindView(ViewTag tag, int position, Object item);

   public abstract ViewTag createViewTag(View view);

   @Override
   public View getView(int position, View convertView, ViewGroup parent) {
      View row = convertView;
      // The first row's view is kept aside and never recycled for other positions
      if (convertView == null || position != 0 && cachedView == convertView) {
         row = ((LayoutInflater)getContext().getSystemService("layout_inflater")).inflate(layoutResId, null);
         row.setTag(createViewTag(row));
      }

      if (position == 0 && cachedView == null) {
         cachedView = row;
      }

      ViewTag tag = (ViewTag)row.getTag();
      // Records the position on the tag before binding so that bind code can read it.
      tag.position = position;
      bindView(tag, position, getItem(position));
      return row;
   }

   @Override
   public void notifyDataSetChanged() {
      // Cleared so that, after a data change, whichever view next binds position 0 becomes the
      // kept view.
      cachedView = null;
      super.notifyDataSetChanged();
   }

   public abstract static class ViewTag {
      int position;
   }
}
