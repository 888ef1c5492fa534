/*
 * Start screen that checks for an in-app update before opening the home screen. onCreate builds
 * the SplashViewModel, subscribes to its events, and asks AppUpdateManager for update info. An
 * immediate update, when available and allowed, is started; otherwise readyToStart is set true and
 * its observer opens home. readyToStart is the shared gate: it is false while an update flow runs
 * and is set true when a flow succeeds or cannot be started, or when an info request fails.
 * onResume resumes an update already in progress and stores push or deep-link data from the
 * launching intent in the session.
 */
package com.nortavia.arabook.ui.splash;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProvider;

import com.google.android.gms.tasks.Task;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;

import com.nortavia.arabook.R;
import res.StringIds;
import app.dialog.MessageDialog;
import model.LabelledValue;
import startup.SplashViewModel;
import app.ui.BaseActivity;
import app.ui.BaseDialogFragment;
import app.util.Navigator;

import java.util.Map;

/**
 * 시작화면
 */
@SuppressLint("HandlerLeak")
public class SplashActivity extends BaseActivity
{
    public Map viewModelFactories;

    private SplashViewModel viewModel;

    private String pushType;
    private final String simpleClassName =
            getClass().getSimpleName().trim();

    private AppUpdateManager appUpdateManager;
    /**
     * Matched in onActivityResult to recognise the result of the update flow.
     */
    private int updateRequestCode = 366;

    private void showServerMessage(LabelledValue result)
    {
        // The server message string is formatted with the result's value and key; confirming the
        // dialog opens home and closes the splash.
        final BaseDialogFragment dlg = MessageDialog.newInstance(
                MessageDialog.TAG).setMessage(
                getString(StringIds.server_message,
                        result.value, result.key)).setPositiveLabel(appInfo.getString(StringIds.confirm));
        dlg.setCloseListener((d, colorId) -> onDialogConfirm(d, colorId));
        showDialog(dlg);
    }

    private void startUpdateIfAvailable(AppUpdateInfo appUpdateInfo)
    {
        // Used after a declined update: unlike startUpdateOrProceed, it does nothing when no
        // immediate update is available.
        if (appUpdateInfo.updateAvailability() ==
            UpdateAvailability.UPDATE_AVAILABLE && appUpdateInfo.isUpdateTypeAllowed(
                AppUpdateType.IMMEDIATE)) {
            startImmediateUpdate(appUpdateInfo);
        }
    }

    private void observeViewModel()
    {
        viewModel.getNetworkError().observe(this,
                v -> onNetworkError(v));
        viewModel.getInvalidNetwork().observe(this,
                v -> onInvalidNetwork(v));
        viewModel.getServerMessage().observe(this,
                v -> showServerMessage(v));
        viewModel.getStartMain().observe(this,
                v -> navigateToMain(v));
        viewModel.readyToStart.observe(this,
                hasAuth -> onLoginStateChanged(hasAuth));
    }

    private void startImmediateUpdate(AppUpdateInfo appUpdateInfo) {
        // The gate is set false first so the readyToStart observer does not open home while the
        // update screen is shown; if the flow cannot be started, it is set true so startup
        // continues.
        viewModel.readyToStart.setValue(false);
        try {
            appUpdateManager.startUpdateFlowForResult(appUpdateInfo,
            AppUpdateType.IMMEDIATE, this, updateRequestCode);
        } catch (Exception e) {
            e.printStackTrace();
            viewModel.readyToStart.setValue(true);
        }
    }

    private void startUpdateOrProceed(AppUpdateInfo appUpdateInfo) {
        if (appUpdateInfo.updateAvailability() ==
            UpdateAvailability.UPDATE_AVAILABLE && appUpdateInfo.isUpdateTypeAllowed(
                AppUpdateType.IMMEDIATE)) {
            startImmediateUpdate(appUpdateInfo);
        }
        else {
             viewModel.readyToStart.setValue(true);
        }
    }

    private void resumeUpdateInProgress(AppUpdateInfo appUpdateInfo) {
        // Only an update the app itself already started is resumed, for example when the user
        // returns to the splash while the immediate update is still running.
        if (appUpdateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
            try {
                appUpdateManager.startUpdateFlowForResult(appUpdateInfo,
                AppUpdateType.IMMEDIATE, SplashActivity.this, updateRequestCode);
            } catch (Exception e) {
                e.printStackTrace();
                viewModel.readyToStart.setValue(true);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == updateRequestCode) {
            // Any result other than RESULT_OK shows a toast and queries again, so an immediate
            // update that is still available is started again instead of proceeding; a failed
            // query opens the gate.
            if (resultCode != RESULT_OK) {
                Toast.makeText(this, "업데이트가 취소되었습니다.", Toast.LENGTH_SHORT).show();
                appUpdateManager.getAppUpdateInfo().addOnSuccessListener(
                        appUpdateInfo -> startUpdateIfAvailable(appUpdateInfo))
                        .addOnFailureListener(e -> viewModel.readyToStart.setValue(true));
            }
            else {
                viewModel.readyToStart.setValue(true);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        appUpdateManager = AppUpdateManagerFactory.create(SplashActivity.this);
        final Task<AppUpdateInfo> appUpdateInfoTask = appUpdateManager.getAppUpdateInfo();
        viewModel = new ViewModelProvider(this,
                (ViewModelProvider.Factory) viewModelFactories.get(
                        SplashViewModel.class)).get(
                SplashViewModel.class);
        observeViewModel();
        // These listeners are attached after observeViewModel, so readyToStart already has an
        // observer when either of them sets it.
        appUpdateInfoTask.addOnSuccessListener(
                appUpdateInfo -> startUpdateOrProceed(appUpdateInfo))
                .addOnFailureListener(e -> viewModel.readyToStart.setValue(true));
    }

    private void navigateToMain(Void v)
    {
        Navigator.openHome(this);
        finish();
    }

    private void onDialogConfirm(BaseDialogFragment d,
            String key)
    {
        Navigator.openHome(this);
        finish();
    }

    private void onLoginStateChanged(Boolean hasAuth) {
        // Acts on the current gate value, not the argument: true opens home and closes the splash,
        // while false waits.
        if (viewModel.readyToStart.getValue()) {
            Navigator.openHome(this);
            finish();
        }
    }

    private void onNetworkError(Void v) {
        // A network error closes the splash without opening home, whereas an invalid network below
        // still continues to home.
        Toast.makeText(getApplicationContext(), StringIds.network_error,
                Toast.LENGTH_SHORT).show();
        finish();
    }

    private void onInvalidNetwork(Void v) {
        Toast.makeText(getApplicationContext(), "네트워크 환경이 불확실 합니다.",
                Toast.LENGTH_SHORT).show();
        Navigator.openHome(this);
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        // Replacing the stored intent makes onResume read the newest push type or deep link rather
        // than the one that first launched the screen.
        setIntent(intent);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        appUpdateManager.getAppUpdateInfo().addOnSuccessListener(
                appUpdateInfo -> resumeUpdateInProgress(appUpdateInfo));
        final Intent intent = getIntent();
        pushType = intent.getStringExtra("push_type");
        new StringBuilder().append(
                "mPushType=[").append(pushType).append("]");

        // ACTION_MAIN stores a non-empty push_type. ACTION_VIEW with scheme "arabook" and host
        // "viewEBook" stores the raw query, so a query of "id=7" is stored as "id=7". Any other
        // action finishes the splash.
        if (Intent.ACTION_MAIN.equals(intent.getAction())) {
            if (!TextUtils.isEmpty(pushType)) {
                session.setPushCall(pushType);
            }

        } else if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            final String scheme = intent.getScheme();
            final Uri uri = intent.getData();
            final String host = uri.getHost();

            if ("arabook".equalsIgnoreCase(
                    scheme) && "viewEBook".equalsIgnoreCase(
                    host)) {
                final String query = uri.getQuery();

                session.setPendingIntentCall(query);
            }
        } else {
            finish();
        }
    }
}
