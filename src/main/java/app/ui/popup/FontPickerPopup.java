/*
 * Shows a popup list of fonts, with each row drawn in its own typeface, and reports the tapped
 * font to a listener. Rows are rebuilt on every showAtLocation from the items list. Because the
 * loop casts it, the list must hold FontItem objects. The row whose name matches the saved viewer
 * font family is highlighted.
 */
package app.ui.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.nortavia.arabook.R;
import app.model.FontItem;

import com.nortavia.arabook.BaseApplication;

import java.util.ArrayList;

public class FontPickerPopup extends PopupWindow  {

    /** Constants **/
    private final String tag = (getClass().getSimpleName()).trim();

    /** Variables **/
    private Context context;
    private BaseApplication app;
    private ArrayList items;
    private final int itemLayoutId;

    /** Controls **/
    private OnFontSelectedListener listener;

    public interface OnFontSelectedListener {
        void onFontSelected(FontItem fontItem);
    }

    /**
     * Sets the item selected listener.
     * @param listener The listener to be called when an item is selected.
     */
    public void setOnFontSelectedListener(OnFontSelectedListener listener) {
        this.listener = listener;
    }

    public FontPickerPopup(Context context, int itemLayoutId, ArrayList items, BaseApplication app) {
        super(context);
        this.context = context;
        this.app = app;
        this.items = items;
        this.itemLayoutId = itemLayoutId;
        // The background stays null until showAtLocation applies popup_background.
        setBackgroundDrawable(null);
    }

    private void onItemClicked(FontItem fontItem, View view) {
        // A click with no listener set is ignored and the popup stays open.
        if (listener != null) {
            listener.onFontSelected(fontItem);
            dismiss();
        }
    }
    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.popup_item_list, null);

        LinearLayout listContainer = (LinearLayout) view.findViewById(R.id.listContainer);
        // The saved font family is read once per show and compared case-insensitively, so a saved
        // "Serif" matches a font named "serif".
        String selectedFont = app.getSettings().getViewerFontFamily();

        for (final FontItem fontItem : (ArrayList<FontItem>) items) {
            View row = inflater.inflate(itemLayoutId, listContainer, false);
            TextView title = (TextView) row.findViewById(R.id.itemTitle);
            title.setText(fontItem.getName());
            LinearLayout rowLayout = (LinearLayout) row.findViewById(R.id.itemLayout);

            // A font with no asset path is drawn in the default typeface.
            if(!TextUtils.isEmpty(fontItem.getAssetPath())) {
                title.setTypeface(Typeface.createFromAsset(context.getAssets(), fontItem.getAssetPath()));
            }
            else {
                title.setTypeface(Typeface.DEFAULT);
            }

            if(selectedFont.equalsIgnoreCase(fontItem.getName())) {
                // The highlight color is resolved through the parent view's context.
                rowLayout.setBackgroundColor(ContextCompat.getColor(parent.getContext(), R.color.selectedBackground));
                title.setTextColor(Color.WHITE);
                // Bold is derived from the row's current typeface, so a font loaded from assets
                // keeps its family.
                title.setTypeface(Typeface.create(title.getTypeface(), Typeface.BOLD));
            }

            rowLayout.setOnClickListener((v) -> onItemClicked(fontItem, v));
            listContainer.addView(row);
        }

        setContentView(view);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.popup_background));

        super.showAtLocation(parent, gravity, x , y);
    }



}
