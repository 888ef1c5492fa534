/*
 * Dialog that shows a message with one optional button. Setters store values in fields and only
 * touch views once initViews has found them, so they can be chained before the dialog is shown.
 * setupListeners then applies the stored values to the views. The message and button label survive
 * recreation through onSaveInstanceState and onCreate. Clicking the button notifies closeListener
 * with the dialog's tag and then dismisses.
 */
package app.dialog;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.nortavia.arabook.R;
import app.resources.ViewIds;
import app.ui.BaseDialogFragment;
import app.util.AppUtils;

public class MessageDialog extends BaseDialogFragment {

  public static final String TAG = "l";

  private TextView messageView;
  private Button positiveButton;
  private CheckBox checkBox;

  private String message, positiveLabel;

  public static MessageDialog newInstance(String tag) {
    MessageDialog dialog = new MessageDialog();
    dialog.newArgs(tag);
    return dialog;
  }

  @Override
  public int getLayoutId() {
    return R.layout.message_dialog;
  }

  @Override
  public void initViews(Bundle savedInstanceState) {
    messageView = (TextView) findViewSafe(ViewIds.dialogMessage);
    positiveButton = (Button) findViewSafe(ViewIds.positiveButton);
    checkBox = (CheckBox) findViewSafe(ViewIds.checkBox);
    setupListeners();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setCancelableWithBack(false, false);

    // Restores values saved in onSaveInstanceState. On first creation the fields keep whatever the
    // setters stored before showing.
    if (savedInstanceState != null) {
      message = savedInstanceState.getString("message");
      positiveLabel = savedInstanceState.getString("positive_label");
    }

  }

  public MessageDialog setMessage(String message) {
    this.message = message;
    // Before the views exist, only the field is set; setupListeners applies it later.
    if (!isViewCreated()) {
      return this;
    }

    messageView.setText(message != null ? message : "");

    return this;
  }

  public MessageDialog setPositiveLabel(String positiveLabel) {
    this.positiveLabel = positiveLabel;
    if (!isViewCreated()) {
      return this;
    }

    if (positiveLabel != null) {
      positiveButton.setText(positiveLabel);
    }
    // A null label removes the button completely, leaving a message-only dialog.
    positiveButton.setVisibility(positiveLabel != null ? View.VISIBLE : View.GONE);

    return this;
  }

  @Override
  public void onStart() {
    super.onStart();

    // Tablets keep the layout's own width. Other devices get 90 percent of screen width; for
    // example, 720 px gives 648 px.
    if (!AppUtils.isTablet(getActivity())) {
      // resize
      Display display = ((WindowManager) (getActivity()
          .getSystemService(Context.WINDOW_SERVICE))).getDefaultDisplay();
      DisplayMetrics outMetrics = new DisplayMetrics();
      display.getMetrics(outMetrics);
      WindowManager.LayoutParams lp = requireDialog().getWindow().getAttributes();
      lp.width = (int)(outMetrics.widthPixels * 0.9f);
      requireDialog().getWindow().setAttributes(lp);
    }

  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);

    outState.putString("message", message);
    outState.putString("positive_label", positiveLabel);
  }

  private void setupListeners() {
    positiveButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The close listener is optional; without one the click only dismisses.
        if (closeListener != null) closeListener.onDialogClose(MessageDialog.this, tag);
        dismiss();
      }
    });

    // Applies values stored before the views existed. This must run after the findViewSafe calls
    // in initViews, because isViewCreated checks messageView.
    setMessage(message);
    setPositiveLabel(positiveLabel);
  }

  private boolean isViewCreated() {
    return messageView != null;
  }

}
