/*
 * Base for injected fragments. It holds the injected services and logs each fragment as the
 * current analytics screen. It relays alarm and drawer button presses to the host when that
 * context implements Listener, and finds and shows dialogs on its child fragment manager.
 */
package app.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.nortavia.arabook.BaseApplication;
import com.google.firebase.analytics.FirebaseAnalytics;

import analytics.AnalyticsLogger;

import app.session.BookDatabase;
import app.session.PreferenceStore;
import app.util.AppUtils;

import dagger.android.support.DaggerFragment;

import java.util.Map;

public abstract class BaseFragment extends DaggerFragment {

    public AnalyticsLogger config;
    public BaseApplication application;
    public BookDatabase prefs;
    public Map extras;
    public BaseApplication.ResourceHelper appInfo;
    public PreferenceStore session;
    protected Listener listener;

    public interface Listener {
        void onAlarmShow(View alarmButton);

        void onDrawerOpen(View drawerButton);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Both screen name and screen class are the subclass's simple name, so renaming a subclass
        // changes what FirebaseAnalytics records.
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(requireContext());
        mFirebaseAnalytics.setCurrentScreen(requireActivity(), getClass().getSimpleName(), getClass().getSimpleName());
    }

    protected void notifyAlarmShow(View alarmButton) {
        if (listener != null) {
            listener.onAlarmShow(alarmButton);
        }
    }

    protected void notifyDrawerOpen(View drawerButton) {
        if (listener != null) {
            listener.onDrawerOpen(drawerButton);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only the attached context is checked; a parent fragment implementing Listener is
        // ignored. onDetach clears it, so the notify methods do nothing while detached.
        if (context instanceof Listener)
            this.listener = (Listener) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.listener = null;
    }

    protected BaseDialogFragment findDialog(String tag) {
        // Unlike BaseActivity, the child fragment manager is used here, both for the lookup and in
        // showDialog.
        return AppUtils.findDialog(getChildFragmentManager(), tag);
    }

    protected void showDialog(BaseDialogFragment dialog) {
        AppUtils.showDialog(getChildFragmentManager(), dialog);
    }

}
