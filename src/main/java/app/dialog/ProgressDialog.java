/*
 * Dialog with an optional title, a message, an optional progress bar and one positive button. All
 * state is kept in fields that survive recreation through the saved-instance bundle. Each setter
 * stores its value and updates views only after initViews has found them. applyState then applies
 * every stored value, so setters can be chained before the dialog is shown. The button bar is
 * visible only while a positive or negative label is set. Pressing the positive button notifies
 * closeListener with the tag and dismisses.
 */
package app.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nortavia.arabook.R;
import app.resources.ViewIds;
import app.ui.BaseDialogFragment;
import app.util.AppUtils;

public class ProgressDialog extends BaseDialogFragment {

	public static final String TAG = "j";
	/**
	 * Same string as TAG.
	 */
	public static final String DEFAULT_TAG = TAG;

	private TextView titleView, messageView;
	private LinearLayout titleContainer;
	private ProgressBar progressBar;
	private Button positiveButton;
	private View buttonBar;

	private String title, message, positiveLabel, negativeLabel;
	private boolean showProgress;

	public static ProgressDialog newInstance(String tag) {
		ProgressDialog dialog = new ProgressDialog();
		dialog.newArgs(tag);
		return dialog;
	}

	@Override
	public int getLayoutId() {
		return R.layout.progress_dialog;
	}

	@Override
	public void initViews(Bundle savedInstanceState) {
		titleView = (TextView) findViewSafe(ViewIds.dialogTitle);
		titleContainer = (LinearLayout) findViewSafe(ViewIds.titleContainer);
		messageView = (TextView) findViewSafe(ViewIds.dialogMessage);
		buttonBar = findViewSafe(ViewIds.buttonBar);
		positiveButton = (Button) findViewSafe(ViewIds.positiveButton);
		progressBar = (ProgressBar) findViewSafe(ViewIds.progressBar);

		applyState();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setCancelableWithBack(false, false);

		if (savedInstanceState != null) {
			title = savedInstanceState.getString("title");
			message = savedInstanceState.getString("message");
			positiveLabel = savedInstanceState.getString("positive_label");
			negativeLabel = savedInstanceState.getString("negative_label");
			showProgress = savedInstanceState.getBoolean("show_progress");
		} else if (title == null) {
			title = "";
		}
	}

	public ProgressDialog setTitle(String title) {
		this.title = title;
		if (!isViewCreated()) {
			return this;
		}

		if (title != null) {
			titleView.setText(title);
		}
		// A null title hides the text view. A null or empty title also hides the whole container,
		// so "" shows no title area while "Loading" shows both.
		titleView.setVisibility(title != null ? View.VISIBLE : View.GONE);
		titleContainer.setVisibility(TextUtils.isEmpty(title) ? View.GONE
				: View.VISIBLE);

		return this;
	}

	public ProgressDialog setMessage(String message) {
		this.message = message;
		if (!isViewCreated()) {
			return this;
		}

		messageView.setText(message != null ? message : "");

		return this;
	}

	public ProgressDialog setPositiveLabel(String positiveLabel) {
		this.positiveLabel = positiveLabel;
		if (!isViewCreated()) {
			return this;
		}

		if (positiveLabel != null) {
			positiveButton.setText(positiveLabel);
		}
		positiveButton.setVisibility(positiveLabel != null ? View.VISIBLE
				: View.GONE);

		// Recomputes the button bar after the positive button changes.
		updateButtonVisibility();

		return this;
	}

	public ProgressDialog setShowProgress(boolean showProgress) {
		this.showProgress = showProgress;
		if (!isViewCreated()) {
			return this;
		}

		// A restored or preset value of false hides the bar; the field defaults to false, so a
		// dialog shows no progress bar unless told to.
		progressBar.setVisibility(showProgress ? View.VISIBLE : View.GONE);

		return this;
	}

	@Override
	public void onStart() {
		super.onStart();
    if (!AppUtils.isTablet(getActivity())) {
			// resize
			Display display = ((WindowManager) (getActivity()
					.getSystemService(Context.WINDOW_SERVICE))).getDefaultDisplay();
			DisplayMetrics outMetrics = new DisplayMetrics();
			display.getMetrics(outMetrics);
			WindowManager.LayoutParams lp = requireDialog().getWindow().getAttributes();
      // Sets 80 percent of screen width on non-tablets; for example, 1080 px gives 864 px.
      lp.width = (int)(outMetrics.widthPixels * 0.8f);
			requireDialog().getWindow().setAttributes(lp);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		outState.putString("title", title);
		outState.putString("message", message);
		outState.putString("positive_label", positiveLabel);
		outState.putString("negative_label", negativeLabel);
		outState.putBoolean("show_progress", showProgress);
	}

	private void updateButtonVisibility() {
		// The bar is shown when either label is non-null and hidden only when both are null.
		buttonBar.setVisibility(
				positiveLabel != null || negativeLabel != null
				? View.VISIBLE
				: View.GONE);
	}

	private void applyState() {
		// The listener is bound before the stored state is applied. setPositiveLabel reaches
		// updateButtonVisibility, so buttonBar must already be assigned; initViews does that
		// before calling this.
		positiveButton.setOnClickListener(this::onPositiveClick);

		setTitle(title);
		setMessage(message);
		setPositiveLabel(positiveLabel);
		setShowProgress(showProgress);
	}

	private boolean isViewCreated() {
		return messageView != null;
	}

	private void onPositiveClick(final View v) {
		// The close listener gets the dialog and its tag before dismissal; a null listener is
		// skipped.
		if (closeListener != null) closeListener.onDialogClose(this, tag);
		dismiss();
	}

}
