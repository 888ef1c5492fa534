/*
 * Shows a list of Note items as a popup, with one row per item, rebuilt from scratch on each
 * showAtLocation. The constructor only stores its inputs and converts the divider sizes to pixels.
 * showAtLocation inflates the list layout, inserts a divider wherever the item type changes,
 * highlights the row that matches the saved toolbar selection, then sets the content and shows the
 * window. A row click hands its item to the registered listener and dismisses the popup.
 */
package app.ui.popup;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.LiveData;

import com.nortavia.arabook.R;
import app.model.Note;

import com.nortavia.arabook.BaseApplication;

import java.util.ArrayList;
import java.util.List;

public class ChapterListPopup extends PopupWindow {

    /** Constants **/
    private final String tag = (getClass().getSimpleName()).trim();
    /** Variables **/
    private Context context;
    private BaseApplication app;
    private List<Note> items = new ArrayList<>();

    private int itemLayoutId;
    private int dividerMarginPx;
    private int dividerHeightPx;

    /** Controls **/
    private OnItemSelectedListener listener;
    private LinearLayout listContainer;

    // 선택된 아이템에 대한 리스너...
    // =============================================================================================
    public interface OnItemSelectedListener {
        void onItemSelected(Note chapterItem);
    }

    // 생성자: 컨텍스트, 아이템 화면 레이아웃 등 기본 설정...
    // =============================================================================================
    public ChapterListPopup(Context context, int itemLayoutId, List<Note> items, BaseApplication app) {
        super(context);

        this.context = context;
        this.app = app;
        this.itemLayoutId = itemLayoutId;
        // The caller's list is stored without copying, so changes to it before a later
        // showAtLocation appear in the rebuilt rows.
        this.items = items;

        // The background stays null until showAtLocation applies popup_background.
        setBackgroundDrawable(null);

        Resources res = this.context.getResources();
        // Dividers get a 12dp side margin and a 1dp height, truncated to whole pixels. At density
        // 3.0 these become 36px and 3px.
        dividerMarginPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, res.getDisplayMetrics());
        dividerHeightPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, res.getDisplayMetrics());
    }

    /* 선택된 아이템을 색으로 하이라이팅 처리하도록 하기 위해서 사용되는 값 */
    private LiveData selectedLiveDataTitle;

    // 아이템이 클릭된 경우 리스너를 호출하고 팝업을 종료한다...
    // =============================================================================================
    private void onItemClicked(Note chapterItem, View view) {
        // Without a listener, a click does nothing and the popup stays open. With one, the
        // listener runs before the window is dismissed.
        if(listener != null) {
            listener.onItemSelected(chapterItem);
            this.dismiss();
        }
    }

    /**
     * Sets the item selected listener.
     * @param listener The listener to be called when an item is selected.
     */
    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    /**
     *  색으로 표시될 라이브데이타 설정한다...
     * @param liveDataTitle
     * */
    public void setSelectedLiveData(LiveData liveDataTitle) {
        this.selectedLiveDataTitle = liveDataTitle;
    }

    // 팝업을 보여준다...
    // =============================================================================================
    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // Type 1 is the assumed type before the first row, so a first item of any other type gets
        // a divider above it.
        int type = 1;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A fresh root is inflated on every call, so rows from an earlier show never pile up in
        // the container.
        View view = inflater.inflate(R.layout.popup_item_list, null);

        this.listContainer = (LinearLayout) view.findViewById(R.id.listContainer);

        for (final Note noteItem : items) {

            // For example, item types 1,1,2,2,3 give dividers above the third and fifth rows only.
            if(type != noteItem.getType()) {
                View divider = new View(context);

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dividerHeightPx);
                params.setMargins(dividerMarginPx, 0, dividerMarginPx, 0);
                divider.setLayoutParams(params);
                divider.setBackgroundColor(ContextCompat.getColor(context, R.color.divider));
                this.listContainer.addView(divider);
            }

            type = noteItem.getType();

            View row = inflater.inflate(itemLayoutId, listContainer, false);
            TextView title = (TextView) row.findViewById(R.id.itemTitle);
            title.setText(noteItem.getTitle());
            LinearLayout rowLayout = (LinearLayout) row.findViewById(R.id.itemLayout);

            // The saved toolbar selection is read again for every row.
            int selectedType = app.getSettings().getToolbarItemType();
            int selectedCode = app.getSettings().getToolbarCategoryCode();

            // A row is highlighted only when three things match: its type, its id against the
            // category code, and its title against the live data's current value.
            if(selectedType == noteItem.getType() && selectedCode == noteItem.getId()) {
                String selectedTitle;
                if(this.selectedLiveDataTitle != null) {
                    selectedTitle = (String) this.selectedLiveDataTitle.getValue();
                } else {
                    // Without live data, the title to match is empty, so only a row with an empty
                    // title can be highlighted.
                    selectedTitle = "";
                }

                // A null live-data value leaves the row unhighlighted.
                if(selectedTitle != null && selectedTitle.equals((noteItem.getTitle()))) {
                    rowLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.selectedBackground));
                    title.setTextColor(Color.WHITE);
                    title.setTypeface(Typeface.DEFAULT_BOLD);
                }
            }



            // Each lambda captures its own loop item, so every row reports the note it shows.
            rowLayout.setOnClickListener((v) -> onItemClicked(noteItem, v));
            this.listContainer.addView(row);
        }

        setContentView(view);
        setFocusable(true);
        setOutsideTouchable(true);
        // This background replaces the null one set in the constructor, before the window is
        // shown.
        setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.popup_background));

        super.showAtLocation(parent, gravity, x , y);
    }

}
