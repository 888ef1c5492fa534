/*
 * Presents a list of items in a ListView popup and reports the tapped item as a ChapterItem. The
 * view, adapter and window settings are all built once in the constructor, so every later showing
 * reuses the same rows.
 */
package app.ui.popup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import app.adapter.SimpleTextAdapter;
import com.nortavia.arabook.R;
import app.model.ChapterItem;

import java.util.ArrayList;

public class ItemPickerPopup extends PopupWindow {

    /** Constants **/
    private final String tag = (getClass().getSimpleName()).trim();
    /** Variables **/
    private Context context;
    private ListView listView;
    private SimpleTextAdapter adapter;
    private ArrayList items;

    /** Controls **/
    private OnItemPickedListener listener;

    public interface OnItemPickedListener {
        void onItemPicked(ChapterItem item);
    }

    public ItemPickerPopup(Context context, int item_layout_res_id, ArrayList items) {
        super(context);

        this.context = context;
        this.items = items;

        setBackgroundDrawable(null);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupLayout = inflater.inflate(R.layout.popup_list_view, null);
        listView = (ListView) popupLayout.findViewById(R.id.listView);
        listView.setOnItemClickListener((parent, view, position, id) -> onItemClicked(parent, view, position, id));
        // The adapter is given the same list that onItemClicked indexes, so click positions line
        // up with the stored items.
        this.adapter = new SimpleTextAdapter(this.context, item_layout_res_id, this.items);
        listView.setAdapter(adapter);
        setContentView(popupLayout);
        // Width 85 and height 300 are in pixels and do not scale with screen density.
        this.setWidth(85);
        setHeight(300);
        setFocusable(true);
        setOutsideTouchable(true);
        setAnimationStyle(R.style.popupAnimation);
    }

    /**
     * Sets the item selected listener.
     * @param listener The listener to be called when an item is selected.
     */
    public void setOnItemPickedListener(OnItemPickedListener listener) {
        this.listener = listener;
    }

    private void onItemClicked(AdapterView parent, View view, int position, long id) {
        if (listener != null) {
            // The position indexes the items list directly, so each element must be a ChapterItem
            // or the cast throws. With no listener set, the click is ignored and the popup stays
            // open.
            listener.onItemPicked((ChapterItem) items.get(position));
            this.dismiss();
        }
    }


}
