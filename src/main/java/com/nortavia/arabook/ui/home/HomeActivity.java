/*
 * Drives the home screen: five buttons either open ContentActivity with a numeric fragment extra
 * or, for the book store, open an external auth page, and each click is first reported through
 * config.mainClick. onCreate wires the buttons, asks mDelegate to fetch splash popups and builds
 * the popup, whose dismiss listener hides the dim overlay again. When onResult later receives
 * request id 30103 with a successful, non-empty list, it posts showSplashPopup to the root view.
 * onResume forwards pending push or intent calls from the session to ContentActivity, and
 * onBackPressed needs two presses within two seconds to leave the app.
 */
package com.nortavia.arabook.ui.home;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.Toast;

import androidx.databinding.DataBindingUtil;

import app.ui.BaseActivity;
import app.binding.ActivityHomeBinding;
import app.ui.popup.SplashPopup;
import app.util.AppUtils;
import app.util.Navigator;
import app.util.NetworkUtils;
import app.util.ServerUrls;

import com.nortavia.arabook.network.model.ApiResponseAuthMobileOneTimeTokenModel;
import com.nortavia.arabook.network.model.ApiResponseBaseModel;
import com.nortavia.arabook.network.model.ApiResponseSystemSplashPopupListModel;
import com.nortavia.arabook.ui.content.ContentActivity;

import com.nortavia.arabook.R;
import res.StringIds;
import res.ViewIds;

import java.util.ArrayList;

public class HomeActivity extends BaseActivity implements View.OnClickListener {

    private ActivityHomeBinding binding;
    private SplashPopup splashPopup;
    /**
     * Log tag taken from the runtime simple class name, so a subclass would log under its own
     * name.
     */
    private String tag = getClass().getSimpleName().trim();

    /**
     * Time of the last back press that did not exit; starting at 0 puts the first press outside
     * the two-second window, so it always shows the toast.
     */
    private long lastBackPressTime = 0;
    private void showSplashPopup() {

        // The session's block date is compared to AppUtils.getToday() ignoring case; on a match
        // nothing is shown, so a blocked popup stays hidden for the rest of that day.
        if (session.getSplashPopupBlockDate().equalsIgnoreCase(AppUtils.getToday()) == false) {
            binding.dimView.setVisibility(View.VISIBLE);
            // The popup is 336 by 340 dp converted to pixels, the width through AppUtils.dpToPx
            // and the height through TypedValue.applyDimension; the int casts drop any fraction.
            splashPopup.setWidth((int) AppUtils.dpToPx(336, this));
            splashPopup.setHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 340, getResources().getDisplayMetrics()));

            splashPopup.showAtLocation(binding.getRoot(), Gravity.CENTER, 0,0);
        }
    }

    @Override
    public void onBackPressed() {
        long currentTime = System.currentTimeMillis();

        // Example: a press at 10,000 ms stores the time and shows the toast; a press at 11,500 is
        // below 12,000 and exits; a press at 12,500 instead counts as a new first press and
        // restarts the window.
        if (currentTime < lastBackPressTime + 2000) {
            super.onBackPressed();
            // finishAffinity also finishes the activities below this one in the task that share
            // its affinity, so more than the home screen closes.
            finishAffinity();
        } else {
            lastBackPressTime = currentTime;

            Toast.makeText(getApplicationContext(), StringIds.pressBackToExit, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();

        if (id == ViewIds.libraryButton) {

            // Each branch reports the click before any network check, so a click is recorded even
            // when the branch then stops because the device is offline.
            config.mainClick("library");

            Intent intent = new Intent(this, ContentActivity.class);
            // The extra tells the four ContentActivity entry points apart: 10001 library, 10002
            // purchase, 10003 hot and new, 10004 free and sale; only the last two need a network.
            intent.putExtra("fragment", 10001);
            startActivity(intent);
        }
        else if (id == ViewIds.purchaseButton) {

            config.mainClick("purchase");

            Intent intent = new Intent(this, ContentActivity.class);
            intent.putExtra("fragment", 10002);
            startActivity(intent);
        }
        else if (id == ViewIds.bookStoreButton) {

            config.mainClick("book_store");

            if (NetworkUtils.isNetworkAvailable(this) == false) {
                Toast.makeText(this, StringIds.networkUnavailable, Toast.LENGTH_SHORT).show();
                return;
            }

            if (session.isLoggedIn()) {

                // The returned model is checked right away on this thread, before the page is
                // opened.
                ApiResponseAuthMobileOneTimeTokenModel authMobileOneTimeTokenModel = mDelegate.requestOneTimeToken();

                // A null model, null data or a non-zero retCode each aborts; the failure is only
                // logged under tag, and the user sees no message.
                if (authMobileOneTimeTokenModel == null || authMobileOneTimeTokenModel.getData() == null || authMobileOneTimeTokenModel.getRetCode() != 0) {

                    if (authMobileOneTimeTokenModel != null) {
                        String content = String.format("getMobileOneTimeTokenSync failed : [%d]%s", authMobileOneTimeTokenModel.getRetCode(), authMobileOneTimeTokenModel.getRetMsg());
                        Log.e(tag, content);
                    }
                    else {
                        Log.e(tag, "getMobileOneTimeTokenSync failed");
                    }
                    return;
                }

                // The template receives 1, the one-time token and the user number as a string, in
                // that order; a signed-out user gets the same template with both last values
                // empty.
                Navigator.openUri(this, Uri.parse(String.format(ServerUrls.appAuthUrlTemplate, 1, authMobileOneTimeTokenModel.getData().getOneTimeToken(), String.valueOf(authMobileOneTimeTokenModel.getData().getUserNo()))));
            }
            else {

                Navigator.openUri(this, Uri.parse(String.format(ServerUrls.appAuthUrlTemplate, 1, "", "")));
            }
        }
        else if (id == ViewIds.hotNewButton) {

            config.mainClick("hot&new");

            if (NetworkUtils.isNetworkAvailable(this)) {
                Intent intent = new Intent(this, ContentActivity.class);
                intent.putExtra("fragment", 10003);
                startActivity(intent);
            }
            else {
                Toast.makeText(this, StringIds.networkUnavailable, Toast.LENGTH_SHORT).show();
            }
        }
        else if (id == ViewIds.freeSaleButton) {

            config.mainClick("free&sale");

            if (NetworkUtils.isNetworkAvailable(this)) {
                Intent intent = new Intent(this, ContentActivity.class);
                intent.putExtra("fragment", 10004);
                startActivity(intent);
            }
            else {
                Toast.makeText(this, StringIds.networkUnavailable, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.binding = DataBindingUtil.setContentView(this, R.layout.activity_home);

        findViewSafe(ViewIds.libraryButton).setOnClickListener(this);
        findViewSafe(ViewIds.purchaseButton).setOnClickListener(this);
        findViewSafe(ViewIds.bookStoreButton).setOnClickListener(this);
        findViewSafe(ViewIds.hotNewButton).setOnClickListener(this);
        findViewSafe(ViewIds.freeSaleButton).setOnClickListener(this);

        // The list comes back through onResult; because onResult posts showSplashPopup instead of
        // calling it, the call runs only after onCreate has returned, by which time splashPopup is
        // assigned below.
        mDelegate.fetchSplashPopups ();

        splashPopup = new SplashPopup(this, app);
        splashPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                binding.dimView.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {

        super.onResume();

        // Either a push call or a pending intent call opens ContentActivity with no extras; the
        // push value is blanked first so that it does not fire again on the next resume.
        if (!TextUtils.isEmpty(session.getPushCall()) || !TextUtils.isEmpty(session.getPendingIntentCall())) {

            session.setPushCall("");
            startActivity(new Intent(this, ContentActivity.class));
        }
    }

    @Override
    public void onResult(int id, int retCode, String retMsg, ApiResponseBaseModel result) {

        // 요청id에 따라 처리하기
        switch (id) {
            // Splash popup list result: the popup is shown only when retCode is 0, the result has
            // the expected model type and its data list is non-empty; any exception in this branch
            // is caught and dropped.
            case 30103:
                try {
                    if (retCode == 0) {
                        if (result instanceof ApiResponseSystemSplashPopupListModel) {
                            ArrayList data = ((ApiResponseSystemSplashPopupListModel) result).getData();
                            if (data != null && data.size() > 0) {

                                // Posting hands showSplashPopup to the root view's message queue,
                                // so it runs on the UI thread after the current work.
                                binding.getRoot().post(this::showSplashPopup);
                            }
                        }
                    }
                } catch (Exception e) {
                    String eMessage = e.getMessage();
                }
                break;

            default:
                String.format ("Class=%s, Api ID=%d, RetCode=%d, RetMsg=%s", tag, id, retCode, retMsg);
        }
    }
}
