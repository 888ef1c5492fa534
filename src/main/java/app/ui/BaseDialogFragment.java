/*
 * Base for dialogs that inflate their own layout. Subclasses give a layout id and bind views in
 * initViews, while this class supplies a titleless, transparent window of fixed width and picks
 * close and result listeners from the parent fragment or activity. onCreate fetches the
 * application's PreferenceStore, BookDatabase and ResourceHelper. A string tag, set through
 * newArgs, travels through saved state with the back-forwarding flag. Text fields from
 * getEditTexts are cleared on cancel and on both dismiss methods.
 */
package app.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.DialogFragment;

import com.nortavia.arabook.BaseApplication;

import app.session.BookDatabase;
import app.session.PreferenceStore;
import app.util.AppUtils;

public abstract class BaseDialogFragment extends DialogFragment {
    protected DialogCloseListener closeListener;
    protected BaseApplication application;
    protected PreferenceStore session;
    protected BookDatabase prefs;
    protected BaseApplication.ResourceHelper appInfo;
    /**
     * Set by newArgs or restored from saved state. getDialogTag() returns this field, which stays null
     * until one of those runs.
     */
    protected String tag;
    protected DialogResultListener resultListener;
    protected boolean isShowing = false;
    private View rootView;
    /**
     * When true, the back key also calls onBackPressed on requireActivity(). The flag is saved and restored
     * with the instance.
     */
    private boolean dispatchBackToActivity = false;

    public interface DialogCloseListener {
        public void onDialogClose(BaseDialogFragment dialog, String tag);
    }

    public interface DialogResultListener {
        public void onDialogResult(BaseDialogFragment dialog, String tag);
    }

    private String defaultTag() {
        return getClass().getSimpleName();
    }

    /**
     * A null array and null entries are skipped, so subclasses without text fields need no
     * override of getEditTexts.
     */
    private void clearEditTexts() {
        EditText[] editTexts = getEditTexts();
        if (editTexts != null) {
            for (EditText editText : editTexts) {
                if (editText != null) {
                    AppUtils.clearText(editText);
                }
            }
        }
    }

    /**
     * Always returns false, so the dialog still handles the back key itself, cancelling when
     * cancelable. Checking ACTION_UP means one back press, which sends DOWN then UP, calls
     * onBackPressed once.
     */
    private boolean onDialogKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (dispatchBackToActivity && event.getAction() == KeyEvent.ACTION_UP) {
                requireActivity().onBackPressed();
            }
        }
        return false;
    }

    /**
     * A null tag becomes the class's simple name. The call replaces any arguments set earlier and
     * sets the tag field at once, so getDialogTag works before the dialog is shown.
     */
    protected Bundle newArgs(String tag) {
        if (tag == null) {
            tag = defaultTag();
        }
        this.tag = tag;
        Bundle args = new Bundle();
        args.putString("DIALOG_TAG", tag);
        setArguments(args);
        return args;
    }

    /**
     * rootView is assigned in onCreateView, so this works only from initViews onward; a
     * ClassCastException inside the lookup yields null.
     */
    protected View findViewSafe(int id) {
        try {
            return rootView.findViewById(id);
        } catch (ClassCastException ex) {
            return null;
        }
    }

    public String getDialogTag() {
        return tag;
    }

    protected EditText[] getEditTexts() {
        return null;
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        Fragment parent = getParentFragment();
        // When getParentFragment() gives a fragment, only that fragment is checked. The attached context is
        // checked only when getParentFragment() gives null.
        if (parent != null) {
            if (parent instanceof DialogCloseListener) {
                // A listener already set through setCloseListener or setResultListener before
                // attach is kept; the parent only fills an empty slot.
                if (closeListener == null) {
                    closeListener = (DialogCloseListener) parent;
                }
            }
            if (parent instanceof DialogResultListener) {
                if (resultListener == null) {
                    resultListener = (DialogResultListener) parent;
                }
            }
        } else {
            if (activity instanceof DialogCloseListener) {
                if (closeListener == null) {
                    closeListener = (DialogCloseListener) activity;
                }
            }
            if (activity instanceof DialogResultListener) {
                if (resultListener == null) {
                    resultListener = (DialogResultListener) activity;
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs an attached activity: getActivity() is dereferenced at once, and requireContext()
        // throws IllegalStateException if no context is attached; its result is not used.
        application = (BaseApplication) getActivity().getApplication();
        session = application.getSettings();
        prefs = application.getContentManager();
        appInfo = application.getResourceHelper();
        requireContext();
        // On recreation, the tag and the back flag come from the keys written in onSaveInstanceState.
        if (savedInstanceState != null) {
            dispatchBackToActivity = savedInstanceState.getBoolean("dispatch_to_activity_on_back_pressed", false);
            tag = savedInstanceState.getString("DIALOG_TAG");
        }
    }

    /**
     * With cancelable false and the flag true, back no longer closes the dialog but still reaches
     * the activity, since onDialogKey forwards it and returns false.
     */
    public void setCancelableWithBack(boolean cancelable, boolean dispatchBackToActivity) {
        super.setCancelable(cancelable);
        this.dispatchBackToActivity = dispatchBackToActivity;
    }

    /**
     * set listener for dialog
     */
    public void setResultListener(DialogResultListener resultListener) {
        this.resultListener = resultListener;
    }

    /**
     * set listener for dialog
     */
    public void setCloseListener(DialogCloseListener closeListener) {
        this.closeListener = closeListener;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                          Bundle savedInstanceState) {
        // rootView is set before initViews so subclasses can call findViewSafe there; the method
        // is final, so subclasses supply only getLayoutId and initViews.
        rootView = inflater.inflate(getLayoutId(), container, false);
        initViews(savedInstanceState);
        return rootView;
    }

    public abstract int getLayoutId();

    public abstract void initViews(Bundle savedInstanceState);

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the ones read back in onCreate.
        outState.putBoolean("dispatch_to_activity_on_back_pressed", dispatchBackToActivity);
        outState.putString("DIALOG_TAG", tag);
    }

    @Override
    public void onStart() {
        super.onStart();
        // change dialog size by code
        WindowManager.LayoutParams params = requireDialog().getWindow().getAttributes();
        // LayoutParams width is in pixels, so the window is 600 px wide on every screen; the
        // height keeps whatever the dialog's attributes already give.
        params.width = 600;
        requireDialog().getWindow().setAttributes(params);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Cancelling by back or outside touch reaches here instead of dismiss(), so the fields are
        // cleared here too.
        clearEditTexts();
        super.onCancel(dialog);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public void dismiss() {
        clearEditTexts();
        super.dismiss();
    }

    @Override
    public void dismissAllowingStateLoss() {
        clearEditTexts();
        // An Exception from the framework dismissal is caught and dropped, so this call returns
        // normally after the fields are cleared.
        try {
            super.dismissAllowingStateLoss();
        } catch (Exception ex) {
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Dialog d = super.onCreateDialog(savedInstanceState);
        // requestFeature must run before the window gets content, which DialogFragment adds after
        // this method returns; the transparent background lets the layout's own background show.
        d.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        final BaseDialogFragment dialogFragment = BaseDialogFragment.this;
        d.setOnKeyListener((dialog, keyCode, event) -> dialogFragment.onDialogKey(dialog, keyCode, event));
        return d;
    }

}
