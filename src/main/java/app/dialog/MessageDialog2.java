/*
 * Shows a message, an optional title and up to two buttons in a dialog fragment whose layout comes
 * from getLayoutId. Setters may run before or after the views exist: each stores its value, and
 * once initViews has found the views it calls setupListeners, which replays all four setters so
 * the stored values reach the screen. The positive button reports to closeListener and the
 * negative one to resultListener, and each then dismisses the dialog. onStart narrows the window
 * on phones.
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
import android.widget.TextView;

import com.nortavia.arabook.R;
import app.ui.BaseDialogFragment;
import app.util.AppUtils;

/**
 * Message dialog with an optional title and up to two buttons. Each setter stores its value and
 * applies it to the views only once they exist. Values survive recreation through
 * onSaveInstanceState and onCreate.
 */
public class MessageDialog2 extends BaseDialogFragment {

    public final static String TAG = "m";
    public final static String DEFAULT_TAG = TAG;

    private String title;
    private String message;
    private String positiveLabel;
    private String negativeLabel;
    private boolean showProgress;
    private LinearLayout buttonBar;
    private LinearLayout titleContainer;
    private Button negativeButton;
    private Button positiveButton;
    private TextView titleView;
    private TextView messageView;

    /**
     * Wires both buttons and then reapplies the stored title, message and labels; it must run
     * after every view field is assigned, because once messageView is non-null the setters touch
     * all the views.
     */
    private void setupListeners() {
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A missing listener is skipped, but the dialog is still dismissed.
                if (closeListener != null) {
                    closeListener.onDialogClose(MessageDialog2.this, tag);
                }
                dismiss();
            }
        });
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (resultListener != null) {
                    resultListener.onDialogResult(MessageDialog2.this, tag);
                }
                dismiss();
            }
        });
        // Replaying the setters pushes values into the new views, whether they were set before the
        // views existed or restored in onCreate.
        setTitle(title);
        setMessage(message);
        setPositiveLabel(positiveLabel);
        setNegativeLabel(negativeLabel);

    }

    /**
     * messageView stands in for all the views: initViews assigns it with the others before
     * setupListeners runs, so a non-null value means the setters may use every view.
     */
    private boolean isViewCreated() {
        return messageView != null;
    }

    /**
     * The tag goes to the base class through newArgs; because each setter returns this, setters
     * can be chained on the returned dialog.
     */
    public static MessageDialog2 newInstance(String tag) {
        MessageDialog2 dialog = new MessageDialog2();
        dialog.newArgs(tag);
        return dialog;
    }

    /**
     * The bar shows when at least one label is non-null: positive "OK" with a null negative keeps
     * it visible, and two null labels hide it.
     */
    private void updateButtonBarVisibility() {
        buttonBar.setVisibility((positiveLabel != null || negativeLabel != null)
                ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getLayoutId() {
        return R.layout.message_dialog;
    }

    @Override
    public void initViews(Bundle inState) {
        titleView = (TextView) findViewSafe(R.id.titleText);
        titleContainer = (LinearLayout) findViewSafe(R.id.titleLayout);
        messageView = (TextView) findViewSafe(R.id.messageText);
        buttonBar = (LinearLayout) findViewSafe(R.id.buttonLayout);
        positiveButton = (Button) findViewSafe(R.id.positiveButton);
        negativeButton = (Button) findViewSafe(R.id.negativeButton);
        setupListeners();
    }

    @Override
    public void onCreate(Bundle inState) {
        super.onCreate(inState);
        setCancelableWithBack(false, false);
        // A non-null state means recreation, so the saved values replace the fields; a key that is
        // absent reads back as null.
        if (inState != null) {
            title = inState.getString("title");
            message = inState.getString("message");
            positiveLabel = inState.getString("positive_label");
            negativeLabel = inState.getString("negative_label");
            showProgress = inState.getBoolean("show_progress");
        } else {
            // On a fresh start a null title becomes "", so setTitle later shows titleView with
            // empty text but hides titleContainer; a title set before onCreate is kept.
            if (title == null) {
                title = "";
            }
        }
    }

    public MessageDialog2 setMessage(String message) {
        // The value is stored even before the views exist so that setupListeners and
        // onSaveInstanceState see it; a null message is shown as empty text.
        this.message = message;
        if (!isViewCreated()) {
            return this;
        }
        messageView.setText(message != null ? message : "");
        return this;
    }

    public MessageDialog2 setNegativeLabel(String label) {
        this.negativeLabel = label;
        if (!isViewCreated()) {
            return this;
        }
        // For a null label the old text is left in place, since the button is then hidden anyway.
        if (label != null) {
            negativeButton.setText(label);
        }
        negativeButton.setVisibility(label != null ? View.VISIBLE : View.GONE);
        updateButtonBarVisibility();
        return this;
    }

    public MessageDialog2 setPositiveLabel(String label) {
        this.positiveLabel = label;
        if (!isViewCreated()) {
            return this;
        }
        if (label != null) {
            positiveButton.setText(label);
        }
        positiveButton.setVisibility(label == null ? View.GONE : View.VISIBLE);
        updateButtonBarVisibility();
        return this;
    }

    public MessageDialog2 setTitle(String pt) {
        this.title = pt;
        if (!isViewCreated()) {
            return this;
        }
        if (pt != null) {
            titleView.setText(pt);
        }
        // titleView shows for any non-null title, even an empty one, while titleContainer also
        // needs non-empty text, so "" hides the container but not the view.
        titleView.setVisibility(pt != null ? View.VISIBLE : View.GONE);
        titleContainer.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        return this;
    }

    @Override
    public void onStart() {
        super.onStart();
        // On phones the window width becomes 90% of the display width, truncated to an int: 1081
        // px gives 972 px. Tablets keep the layout's own width. This runs after super.onStart,
        // when the dialog's window exists.
        if (!AppUtils.isTablet(getContext())) {
            WindowManager wm = (WindowManager) getContext().getSystemService(Context
                    .WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            DisplayMetrics metrics = new DisplayMetrics();
            display.getMetrics(metrics);
            WindowManager.LayoutParams layoutParams = getDialog().getWindow().getAttributes();
            layoutParams.width = (int) (metrics.widthPixels * 0.9f);
            getDialog().getWindow().setAttributes(layoutParams);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the ones read in onCreate.
        outState.putString("title", title);
        outState.putString("message", message);
        outState.putString("positive_label", positiveLabel);
        outState.putString("negative_label", negativeLabel);
        outState.putBoolean("show_progress", showProgress);
    }
}
