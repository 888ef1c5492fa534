/*
 * Lists ChapterItem titles. For each row, getView inflates the given layout anew and sets its
 * chapterTitle text view from the item at that position.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import app.model.ChapterItem;
import app.res.ViewIds;

public class SimpleTextAdapter extends ArrayAdapter {
   private Context context;
   private int layoutResId;
   private ArrayList items;

   public SimpleTextAdapter(Context context, int layoutResId, 
         ArrayList items) {
      super(context, layoutResId, items);
      this.context = context;
      this.layoutResId = layoutResId;
      this.items = items;
   }

   @Override
   public View getView(int position, View convertView, ViewGroup parent) {
      // convertView is never reused, so a row never carries state over from another position.
      LayoutInflater inflater = (LayoutInflater)context.getSystemService("layout_inflater");
      View rowView = inflater.inflate(this.layoutResId, parent, false);
      ((TextView)rowView.findViewById(ViewIds.chapterTitle)).setText(((ChapterItem)items.get(position)).getTitle());
      return rowView;
   }
}
