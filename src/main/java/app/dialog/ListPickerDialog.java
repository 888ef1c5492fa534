/*
 * Dialog in which the user picks one entry from a list. The first entry is a default item with id
 * -1; one entry follows for each bookshelf returned by prefs.findAllChapters(). Tapping the
 * selected-text view opens an ItemPickerPopup just below it. Picking an item stores its id and
 * updates the label. The confirm button hands that id to an ItemPickListener taken from the parent
 * fragment, the activity, or setListener. Cancel only dismisses the dialog.
 */
package app.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.model.Bookshelf;
import app.model.ChapterItem;
import com.nortavia.arabook.R;
import app.resources.ViewIds;
import app.ui.BaseDialogFragment;
import app.ui.popup.ItemPickerPopup;
import app.util.AppUtils;

import java.util.ArrayList;

public class ListPickerDialog extends BaseDialogFragment implements ItemPickerPopup.OnItemPickedListener {

    public static final String TAG = "d";
    private TextView selectedText;
    /**
     * 本棚名リスト.
     */
    private ArrayList items = new ArrayList();
    /**
     * 選択した本棚ID
     */
    private int selectedIndex = -1;
    private ItemPickerPopup popup;
    private LinearLayout container;

    public static ListPickerDialog newInstance() {

        ListPickerDialog dialog = new ListPickerDialog();

        dialog.newArgs(TAG);

        return dialog;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // A parent fragment wins over the activity. Whichever implements the interface replaces
        // any listener set through setListener earlier.
        if (getParentFragment() instanceof ItemPickListener) {
            this.listener = (ItemPickListener) getParentFragment();
        } else if (activity instanceof ItemPickListener) {
            this.listener = (ItemPickListener) activity;
        }
    }

    private ItemPickListener listener;

    /**
     * リスナーインターフェース
     */
    public interface ItemPickListener {
        /**
         * リストアイテムを選択した時
         */
        void onItemPicked(int index);
    }

    @Override
    public int getLayoutId() {
        return R.layout.list_picker_dialog;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        container = (LinearLayout) findViewSafe(ViewIds.pickerContainer);
        selectedText = (TextView) findViewSafe(ViewIds.selectedItemText);
        ArrayList<Bookshelf> bookshelves = prefs.findAllChapters();
        //做一个-1的假设
        items.add(new ChapterItem(-1, appInfo.getString(R.string.defaultItemLabel), 0));
        for (Bookshelf bookshelf : bookshelves) {
            items.add(new ChapterItem((int) bookshelf.getRowId(), bookshelf.getName(), (int) bookshelf.getOrder()));
        }
        // The label starts with the name AppUtils.getItemName finds for the first entry's id,
        // which is -1.
        selectedText.setText(AppUtils.getItemName(((ChapterItem) items.get(0)).getId(), items));
        selectedText.setOnClickListener(this::showPopup);
        popup = new ItemPickerPopup(getActivity(), R.layout.picker_popup_item, items);
        popup.setOnItemPickedListener(this);
        bindListeners();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setCancelableWithBack(true, false);
    }

    private void bindListeners() {
        findViewSafe(ViewIds.positiveButton).setOnClickListener(this::onConfirmClick);
        findViewSafe(ViewIds.cancelButton).setOnClickListener(this::onCancelClick);
    }

    /**
     * ダイアログの完了ボタンを押した時の処理.
     *
     */
    private void onConfirmClick(final View v) {

        if (listener != null) {
            listener.onItemPicked(selectedIndex);
            // The toast appears only when a listener received the id. The dialog is dismissed in
            // every case.
            Toast.makeText(getContext(), R.string.itemPickedToast, Toast.LENGTH_SHORT).show();
        }
        dismiss();
    }

    /**
     * ダイアログのキャンセルボタンを押した時の処理.
     *
     */
    private void onCancelClick(final View v) {

        dismiss();
    }

    private void showPopup(View v) {
        Rect rect = new Rect();
        selectedText.getGlobalVisibleRect(rect);
        popup.setWidth(rect.width());
        // Popup height is one label-height row per item, capped at three rows plus 2 dp. For
        // example, with 100 px rows, 5 items and a density of 2, the raw height is 500 and the cap
        // is 304, so 304 is used. With 2 items the height stays 200.
        int height = rect.height() * items.size();
        int dp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
        int size = rect.height() * 3 + dp;
        if (height > size) {
            height = size;
        }
        popup.setHeight(height);
        // The popup is anchored at the label's bottom-left corner in screen coordinates.
        popup.showAtLocation(container, Gravity.NO_GRAVITY, rect.left, rect.bottom);
    }

    public ListPickerDialog setListener(ListPickerDialog.ItemPickListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void onItemPicked(ChapterItem item) {
        // Stores the id of the picked item. The label is then looked up again by that id.
        this.selectedIndex = item.getId();
        selectedText.setText(AppUtils.getItemName(selectedIndex, items));
    }

    @Override
    public void onStart() {
        super.onStart();
        Display display = ((WindowManager) (getActivity().getSystemService(Context.WINDOW_SERVICE))).getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        WindowManager.LayoutParams lp = requireDialog().getWindow().getAttributes();
        // Sets the dialog to 80 percent of screen width; for example, a 1080 px wide display gives
        // 864 px.
        lp.width = (int) (outMetrics.widthPixels * 0.8f);
        requireDialog().getWindow().setAttributes(lp);
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
}
