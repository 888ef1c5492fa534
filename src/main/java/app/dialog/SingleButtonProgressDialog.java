/*
 * Dialog with an optional title, a message, an optional progress bar and one positive button,
 * using the same layout as the other progress dialog. It does not manage a button bar. Setters
 * store values in fields and touch views only after initViews has found them. setupListeners binds
 * the button and then applies every stored value. Title, message, label and progress flag are
 * saved and restored across recreation. On non-tablets the dialog spans 90 percent of screen
 * width.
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

public class SingleButtonProgressDialog extends BaseDialogFragment {

  public static final String TAG = "k";

  private TextView titleView, messageView;
  private LinearLayout titleContainer;
  private ProgressBar progressBar;
  private Button positiveButton;

  private String title, message, positiveLabel;
  private boolean showProgress;

  public static SingleButtonProgressDialog newInstance(String tag) {
    SingleButtonProgressDialog dialog = new SingleButtonProgressDialog();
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
    positiveButton = (Button) findViewSafe(ViewIds.positiveButton);
    progressBar = (ProgressBar) findViewSafe(ViewIds.progressBar);
    setupListeners();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setCancelableWithBack(false, false);

    if (savedInstanceState != null) {
      title = savedInstanceState.getString("title");
      message = savedInstanceState.getString("message");
      positiveLabel = savedInstanceState.getString("positive_label");
      showProgress = savedInstanceState.getBoolean("show_progress");
    } else if (title == null) {
      title = "";
    }

  }

  public SingleButtonProgressDialog setTitle(String title) {
    this.title = title;
    if (!isViewCreated()) {
      return this;
    }

    if (title != null) {
      titleView.setText(title);
    }
    // A null title hides the text view, while an empty one hides only the container. For example,
    // "" leaves titleView visible but removes the title area.
    titleView.setVisibility(title != null ? View.VISIBLE : View.GONE);
    titleContainer.setVisibility(TextUtils.isEmpty(title) ? View.GONE
                                                          : View.VISIBLE);

    return this;
  }

  public SingleButtonProgressDialog setMessage(String message) {
    this.message = message;
    if (!isViewCreated()) {
      return this;
    }

    messageView.setText(message != null ? message : "");

    return this;
  }

  public SingleButtonProgressDialog setPositiveLabel(String positiveLabel) {
    this.positiveLabel = positiveLabel;
    if (!isViewCreated()) {
      return this;
    }

    if (positiveLabel != null) {
      positiveButton.setText(positiveLabel);
    }
    // A null label hides the button, which leaves the dialog with no way to close by click, since
    // back cancelling is configured off in onCreate.
    positiveButton.setVisibility(positiveLabel != null ? View.VISIBLE : View.GONE);

    return this;
  }

  public SingleButtonProgressDialog setShowProgress(boolean showProgress) {
    this.showProgress = showProgress;
    if (!isViewCreated()) {
      return this;
    }

    // The field defaults to false, so the bar stays hidden unless setShowProgress(true) was called
    // or restored.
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
      // Sets 90 percent of screen width; for example, 720 px gives 648 px.
      lp.width = (int)(outMetrics.widthPixels * 0.9f);
      requireDialog().getWindow().setAttributes(lp);
    }

  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);

    outState.putString("title", title);
    outState.putString("message", message);
    outState.putString("positive_label", positiveLabel);
    outState.putBoolean("show_progress", showProgress);
  }

  private void setupListeners() {
    positiveButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // closeListener receives this dialog and its tag before it dismisses; without a listener
        // the click only dismisses.
        if (closeListener != null) closeListener.onDialogClose(SingleButtonProgressDialog.this, tag);
        dismiss();
      }
    });

    // Applies values stored before the views existed. It relies on initViews having assigned
    // messageView first, since isViewCreated checks it.
    setTitle(title);
    setMessage(message);
    setPositiveLabel(positiveLabel);
    setShowProgress(showProgress);
  }

  private boolean isViewCreated() {
    return messageView != null;
  }

}
