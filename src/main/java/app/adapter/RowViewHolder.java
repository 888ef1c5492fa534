/*
 * Holds references to the nine child views of a list row. The views are looked up once when the
 * holder is created, so binding code can set them directly through the public fields.
 */
package app.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.res.ViewIds;

public class RowViewHolder extends RecyclerView.ViewHolder {
   public LinearLayout container;
   public ImageView icon;
   public ProgressBar progressBar;
   public TextView titleText;
   public TextView subtitleText;
   public TextView dateText;
   public TextView footerText;
   public ImageView badgeIcon;
   public TextView countText;

   /**
    * Any id absent from the inflated layout leaves its field null, because findViewById returns
    * null in that case.
    */
   public RowViewHolder(View view) {
      super(view);
      container = (LinearLayout)view.findViewById(ViewIds.rowContainer);
      icon = (ImageView)view.findViewById(ViewIds.rowIcon);
      progressBar = (ProgressBar)view.findViewById(ViewIds.rowProgress);
      titleText = (TextView)view.findViewById(ViewIds.rowTitle);
      subtitleText = (TextView)view.findViewById(ViewIds.rowSubtitle);
      dateText = (TextView)view.findViewById(ViewIds.rowDate);
      footerText = (TextView)view.findViewById(ViewIds.rowFooter);
      badgeIcon = (ImageView)view.findViewById(ViewIds.rowBadge);
      countText = (TextView)view.findViewById(ViewIds.rowCount);
   }
}
