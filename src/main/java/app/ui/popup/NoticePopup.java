/*
 * Shows the notice list in a popup whose content is requested through ArabookApiImpl each time the
 * popup is shown. showAtLocation displays the window first, then starts a notice-list request with
 * this popup as the callback. onResult fills the list or shows the empty layout, sets the window
 * height to match, and tells the optional listener how many notices arrived. Tapping the dismiss
 * area closes the popup.
 */
package app.ui.popup;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import app.adapter.NoticeAdapter;
import app.events.ArabookApiImpl;
import com.nortavia.arabook.R;
import app.session.PreferenceStore;

import com.nortavia.arabook.BaseApplication;
import com.nortavia.arabook.network.model.ApiResponseBaseModel;
import com.nortavia.arabook.network.model.ApiResponseNoticeNoticeListModel;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class NoticePopup extends PopupWindow implements ArabookApiImpl.ApiCallback {

    // Variables...
    /** 자신 객체 **/
    private NoticePopup self;
    /** Context **/
    private Context context;
    /** Application Context **/
    private BaseApplication app;
    /** Weak Reference for Dismiss Listener **/
    private WeakReference listenerRef;
    /** 설정 저장소 **/
    private PreferenceStore settings;

    // Views...
    /** 공지사항 리스트 뷰 **/
    private ListView listView;
    /** 공지사항 없음을 알림 레이아웃 **/
    private LinearLayout emptyView;
    /** 화면 덮개 영역 뷰 **/
    private ViewGroup dismissArea;

    /**********************************************************************************************
     * Public Interface
     **********************************************************************************************/
    public interface DismissListener {
        /** Told how many notices a successful load brought. */
        void onNoticeListLoaded(int count);
    }

    // 생성자...
    // =============================================================================================
    public NoticePopup(Context context, BaseApplication app, PreferenceStore settings, DismissListener listener) {
        super(context);

        this.context        = context;
        this.app            = app;
        this.settings       = settings;
        // self refers to this same popup and is what the click lambda and onResult use.
        self = this;

        // The listener is held only through a weak reference. A null listener leaves listenerRef
        // null, and then no count is reported.
        if(listener != null)
            this.listenerRef = new WeakReference<>(listener);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.popup_notice, null);

        dismissArea = (ViewGroup) view.findViewById(R.id.dismissArea);
        dismissArea.setOnClickListener((View v) -> { self.onDismissClicked(v); });
        listView = (ListView) view.findViewById(R.id.noticeList);
        emptyView = (LinearLayout) view.findViewById(R.id.emptyNotice);

        setContentView(view);
        setAnimationStyle(R.style.popupAnimation);
    }


    // 팝업창에서 아무 곳이나 클릭하면 팝업창을 종료시킨다...
    // =============================================================================================
    private void onDismissClicked(View view) {
        dismiss();
    }


    @Override
    public void onResult(int method, int result, String message, ApiResponseBaseModel model) {
        // Only callbacks for method code 30402 are handled; any other method is ignored.
        if( method ==  30402) {
            try {
                // A nonzero result shows the request-error toast. A zero result whose model is of
                // another type changes nothing.
                if (result == 0) {
                    if( model instanceof ApiResponseNoticeNoticeListModel) {
                        ApiResponseNoticeNoticeListModel response = (ApiResponseNoticeNoticeListModel) model;

                        // 현재 공지사항 아에터 재설정...
                        ArrayList noticeList = response.getData();
                        float dpValue;

                        if (noticeList != null && noticeList.size() > 0) {
                            // A new adapter is set on each successful load, replacing any earlier
                            // one.
                            listView.setAdapter(new NoticeAdapter(context, R.layout.item_notice, noticeList));

                            listView.setVisibility(View.VISIBLE);
                            emptyView.setVisibility(View.GONE);

                            // The height is 288dp with notices and 50dp for the empty message. At
                            // density 2.0 that is 576px or 100px.
                            dpValue = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 288, context.getResources().getDisplayMetrics());
                        }
                        else {
                            listView.setVisibility(View.GONE);
                            emptyView.setVisibility(View.VISIBLE);

                            dpValue = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, context.getResources().getDisplayMetrics());
                        }

                        int height = (int) dpValue;
                        self.setHeight(height);

                        if (listenerRef != null) {
                            NoticePopup.DismissListener dslistener = (NoticePopup.DismissListener) listenerRef.get();
                            // A collected listener is skipped; a null list counts as empty, as above.
                            if (dslistener != null)
                                dslistener.onNoticeListLoaded(noticeList == null ? 0 : noticeList.size());
                        }
                    }
                } else { //result 가 0이 아닐 때
                    Toast.makeText(context, R.string.requestError, Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                // Any exception while handling the response ends in the same error toast.
                Toast.makeText(context, R.string.requestError, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {

        // The request starts only after the window is shown, so onResult updates a popup that is
        // already on screen.
        super.showAtLocation(parent, gravity, x, y);

        // A new request object is made on every show, so each showing loads the notices again.
        ArabookApiImpl thread = new ArabookApiImpl(app, settings, this);
        thread.fetchNoticeList();

    }

}
