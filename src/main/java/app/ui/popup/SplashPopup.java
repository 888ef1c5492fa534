/*
 * Shows splash entries as pages in a ViewPager with a dot indicator, together with a confirm
 * button and a checkbox that stores today's date as the block date. The constructor builds the
 * view and at once requests the splash list, with this popup as the callback. onResult then fills
 * the pager and sets up one dot per entry. Within this class, only the confirm button dismisses
 * the popup.
 */
package app.ui.popup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.adapter.PopupPagerAdapter;
import app.events.ArabookApiImpl;
import com.nortavia.arabook.R;
import app.session.PreferenceStore;
import app.util.AppUtils;

import com.nortavia.arabook.BaseApplication;
import com.nortavia.arabook.network.model.ApiResponseBaseModel;
import com.nortavia.arabook.network.model.ApiResponseSystemSplashPopupListModel;
import com.nortavia.arabook.ui.customview.CircleAnimIndicator;

import java.util.ArrayList;

public class SplashPopup extends PopupWindow implements ArabookApiImpl.ApiCallback {

   /** Constants **/
    private final String tag = (getClass().getSimpleName()).trim();
    /** Variables **/
    private Context context;
    private BaseApplication app;
    private PreferenceStore settings;
    /** Controls **/
    private ViewPager pager;
    private CheckBox dontShowAgain;
    private TextView confirmButton;
    CircleAnimIndicator indicator;

    // 생성자...
    // =============================================================================================
    public SplashPopup(Context context, BaseApplication app) {
        super(context);

        this.context    = context;
        this.settings   = app.getSettings();
        this.app        = app;
        this.setBackgroundDrawable(null);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.popup_splash, null);
        pager = (ViewPager) view.findViewById(R.id.viewPager);

        indicator = (CircleAnimIndicator) view.findViewById(R.id.pageIndicator);
        // The dots are spaced 16dp apart, converted to pixels, and animate with a duration of 300.
        indicator.setItemMargin((int) AppUtils.dpToPx( 16, context));
        indicator.setAnimDuration(300);

        dontShowAgain = view.findViewById(R.id.dontShowAgain);
        confirmButton = view.findViewById(R.id.confirmButton);

        // API 호출하여 스플래쉬 팝업 목록을 얻어온다...
        ArabookApiImpl api = new ArabookApiImpl(this.app, settings, this);
        // The request starts before the content view is set, but the pager and indicator it will
        // fill already exist at this point.
        api.fetchSplashPopups();

        // "확인" 버튼을 클릭하였을 때의 처리...
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the box is unchecked, no date is stored and the popup just closes.
                if(dontShowAgain.isChecked())
                    settings.setSplashPopupBlockDate(AppUtils.getToday());

                dismiss();
            }
        });

        // 팝업창 설정...
        setContentView(view);
        setTouchable(true);
        // Because the popup is neither focusable nor outside-touchable, touches outside it do not
        // dismiss it.
        setFocusable(false);
        setOutsideTouchable(false);
    }


    // API 호출이 처리된 이후 이 메소드가 호출된다...
    // =============================================================================================
    @Override
    public void onResult(int method, int result, String message, ApiResponseBaseModel model) {
        try {
            // Only a successful result for method code 30103 builds pages; anything else leaves
            // the pager without an adapter.
            if (method == 30103 && result == 0) {

                if( model instanceof ApiResponseSystemSplashPopupListModel) {
                    ApiResponseSystemSplashPopupListModel response = (ApiResponseSystemSplashPopupListModel) model;

                    ArrayList popupList = response.getData();
                    PopupPagerAdapter adapter = new PopupPagerAdapter(context, settings, popupList);
                    pager.setAdapter(adapter);
                    // Each page change moves the indicator to the selected position. The scroll
                    // callbacks are left empty.
                    pager.addOnPageChangeListener( new ViewPager.OnPageChangeListener() {

                        @Override
                        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

                        @Override
                        public void onPageScrollStateChanged(int state) { }

                        @Override
                        public void onPageSelected(int position) {
                            indicator.selectItem(position);
                        }
                    });

                    // The indicator is given one dot per entry, matching the adapter's list.
                    indicator.setup(popupList.size(), R.drawable.indicator_dot, R.drawable.indicator_dot_selected);
                }
            }
        }
        catch(Exception e) {
            // An exception while building the pages is caught here, and the popup keeps whatever
            // state it had.
            String message2 = e.getMessage();
        }
    }

}
