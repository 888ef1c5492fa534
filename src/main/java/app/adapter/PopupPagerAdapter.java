/*
 * Feeds a ViewPager with one full-width page per splash popup. Each page is an image that Picasso
 * loads from the popup's image URL, and tapping it opens the popup's link. instantiateItem
 * inflates the page and adds it, isViewFromObject matches the returned view to its page, and
 * destroyItem removes it. The page view itself therefore serves as the pager's key object.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.nortavia.arabook.R;
import app.res.ViewIds;
import app.session.PreferenceStore;

import com.nortavia.arabook.network.model.ApiResponseSystemSplashPopupListModel;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class PopupPagerAdapter extends PagerAdapter {
   private Context context;
   private PreferenceStore popupHandler;
   private ArrayList popups;
   private LayoutInflater inflater;

   public PopupPagerAdapter(Context context, PreferenceStore popupHandler, 
         ArrayList popups) {
      this.context = context;
      this.popupHandler = popupHandler;
      this.popups = popups;
   }

   @Override
   public void destroyItem(ViewGroup container, int position, Object object) {
      ((ViewPager)container).removeView((View)object);
   }

   @Override
   public int getCount() {
      ArrayList data = this.popups;
      // A null popup list counts as zero pages.
      return data == null ? 0 : data.size();
   }

   @Override
   public float getPageWidth(int position) {
      // 1 makes each page fill the pager's whole width.
      return (float)1;
   }

   @Override
   public Object instantiateItem(ViewGroup container, final int position) {
      // The inflater is fetched again each time a page is created and stored in the field.
      this.inflater = (LayoutInflater)this.context.getSystemService("layout_inflater");
      // Inflated without a parent; the view is attached below with addView at index 0.
      View view = this.inflater.inflate(R.layout.popup_page, null);
      ImageView imageView = (ImageView)view.findViewById(ViewIds.popupImage);
      String imgURL = ((ApiResponseSystemSplashPopupListModel.PopupInfo)this.popups.get(position)).getImgURL();
      if (this.popups != null && this.popups.size() > position) {
         Picasso.with(this.context).load(imgURL).into(imageView);
      }

      // Tapping the popup opens its link
      imageView.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            // The position is captured when the page is created, so the tap opens the link of the
            // popup at that index. The link text is parsed and handed to the system as an
            // ACTION_VIEW intent.
            Uri uri = Uri.parse(((ApiResponseSystemSplashPopupListModel.PopupInfo)popups.get(position)).getLinkURL());
            Intent intent = new Intent("android.intent.action.VIEW", uri);
            context.startActivity(intent);
         }
      });
      ((ViewPager)container).addView(view, 0);
      return view;
   }

   @Override
   public boolean isViewFromObject(View view, Object object) {
      // Pages are keyed by their own view, which is the object instantiateItem returns.
      return view == object;
   }
}
