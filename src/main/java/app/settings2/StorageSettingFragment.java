/*
 * Shows a dialog for choosing internal or external storage. initViews binds both buttons, sets
 * their labels and gives the selected background to the one matching the session's current storage
 * setting. onStart then enables the external button only when secondary storage exists and, on
 * devices that are not tablets, widens the window. Each button reports to a different listener
 * with the fragment's tag and then dismisses the dialog: internal goes to the close listener,
 * external to the result listener.
 */
package app.settings2;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import app.ui.BaseDialogFragment;
import app.util.AppUtils;
import app.util.FileUtils;

import com.nortavia.arabook.R;
import res.StringIds;
import res.ViewIds;

public class StorageSettingFragment extends BaseDialogFragment {
    public static final String TAG = "n";

    private Button internalButton;
    private Button externalButton;

    /**
     * The internal choice is reported through onDialogClose, so listeners tell the two choices
     * apart by which callback fires; with no close listener set, the dialog just dismisses.
     */
    private void onInternalClick(View v) {
        DialogCloseListener listener = closeListener;
        if (listener != null) listener.onDialogClose(this, tag);
        dismiss();
    }

    /**
     * The external choice uses onDialogResult; dismiss runs even when no result listener is set.
     */
    private void onExternalClick(View v) {
        DialogResultListener listener = resultListener;
        if (listener != null) listener.onDialogResult(this, tag);
        dismiss();
    }

    public static StorageSettingFragment newInstance(String tag) {
        StorageSettingFragment fragment = new StorageSettingFragment();
        fragment.newArgs(tag);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_storage;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        internalButton = (Button) findViewSafe(ViewIds.btn_internal);
        externalButton = (Button) findViewSafe(ViewIds.btn_external);

        internalButton.setOnClickListener(v -> onInternalClick(v));
        externalButton.setOnClickListener(v -> onExternalClick(v));

        internalButton.setText(StringIds.internal_storage);
        externalButton.setText(StringIds.external_storage);

        // Highlight the button of the storage currently in use.
        if (session.getSettingStorage().equalsIgnoreCase("storage_external")) {
            externalButton.setBackground(appInfo.getDrawable(getContext(), R.drawable.bg_selected));
        }
        else {
            // Any setting other than storage_external, compared ignoring case, lands here, so
            // internal is highlighted by default.
            internalButton.setBackground(appInfo.getDrawable(getContext(), R.drawable.bg_selected));
        }
    }

    @Override
    public void onCreate(Bundle s1) {
        super.onCreate(s1);
    }

    @Override
    public void onStart() {
        super.onStart();
        // This runs on every start, so the enabled state is refreshed each time the dialog starts;
        // it relies on initViews having already assigned externalButton.
        externalButton.setEnabled(FileUtils.hasSecondaryStorage(getActivity()));
        if (!AppUtils.isTablet(getContext())) {
            // Widen the dialog to 90% of the screen width.
            Display mDisplay = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            DisplayMetrics metrics = new DisplayMetrics();
            mDisplay.getMetrics(metrics);
            // getDialog() must be non-null here; the attributes are edited and then written back
            // through setAttributes so the new width applies.
            WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
            // For example, a screen 1080 pixels wide gives 1080 × 0.9 = 972 pixels; the int cast
            // drops any fraction.
            params.width = (int) (metrics.widthPixels * 0.9f);
            getDialog().getWindow().setAttributes(params);
        }
    }

    @Override
    public void onActivityCreated(Bundle s1) {
        super.onActivityCreated(s1);
    }
}
