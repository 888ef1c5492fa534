/*
 * Renders NoticeInfo items as rows that show a type icon, the notice content and a relative
 * posting time. getView inflates a fresh row from the given layout on each call, ignoring
 * convertView, then fills the three views from the item at that position.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortavia.arabook.network.model.ApiResponseNoticeNoticeListModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.ocpsoft.prettytime.PrettyTime;
import com.nortavia.arabook.R;
import app.res.ViewIds;

public class NoticeAdapter extends ArrayAdapter {
   private Context context;
   private int layoutResId;
   private ArrayList notices;

   public NoticeAdapter(Context context, int layoutResId, 
         ArrayList notices) {
      super(context, layoutResId, notices);
      this.context = context;
      this.layoutResId = layoutResId;
      this.notices = notices;
   }

   @Override
   public View getView(int position, View convertView, ViewGroup parent) {
      // A new view is inflated on every call, so no state from a recycled row carries over to
      // another position.
      LayoutInflater inflater = (LayoutInflater)context.getSystemService("layout_inflater");
      View mView = inflater.inflate(this.layoutResId, parent, false);
      ImageView noticeType = (ImageView)mView.findViewById(ViewIds.noticeTypeIcon);
      TextView noticeTitle = (TextView)mView.findViewById(ViewIds.noticeTitle);
      TextView date = (TextView)mView.findViewById(ViewIds.noticeDate);
      // Codes 2 and 3 get their own icons; code 1 and every other code use the default icon.
      switch(((ApiResponseNoticeNoticeListModel.NoticeInfo)notices.get(position)).getNoticeTypeCode()) {
      case 1:
         noticeType.setImageDrawable(context.getResources().getDrawable(R.drawable.notice_icon_default));
         break;
      case 2:
         noticeType.setImageDrawable(context.getResources().getDrawable(R.drawable.notice_icon_type_two));
         break;
      case 3:
         noticeType.setImageDrawable(context.getResources().getDrawable(R.drawable.notice_icon_type_three));
         break;
      default:
         noticeType.setImageDrawable(context.getResources().getDrawable(R.drawable.notice_icon_default));
      }

      noticeTitle.setText(((ApiResponseNoticeNoticeListModel.NoticeInfo)notices.get(position)).getNoticeContent());
      // The registration date text is parsed with the pattern below, and PrettyTime turns the
      // parsed date into a phrase relative to now, so a value three hours old reads as an elapsed
      // time rather than a timestamp.
      PrettyTime dateFormatter = new PrettyTime();
      SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

      // Falls back to the raw date text when it cannot be parsed
      try {
         date.setText(dateFormatter.format(formatter.parse(((ApiResponseNoticeNoticeListModel.NoticeInfo)notices.get(position)).getRegDate())));
      } catch (ParseException e) {
         date.setText(((ApiResponseNoticeNoticeListModel.NoticeInfo)notices.get(position)).getRegDate());
      }

      return mView;
   }
}
