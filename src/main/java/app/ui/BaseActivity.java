/*
 * Base for injected activities. It holds the injected logger, book database, resource helper and
 * preference store, and builds an API delegate in onCreate that reports back through onResult. It
 * also offers helpers that find and show tagged dialogs on the support fragment manager. openFile
 * either opens a book in the viewer or shows an error dialog unless one with that tag is already
 * present.
 */
package app.ui;

import android.os.Bundle;
import android.view.View;

import com.nortavia.arabook.BaseApplication;
import com.nortavia.arabook.network.model.ApiResponseBaseModel;

import analytics.AnalyticsLogger;

import app.dialog.ProgressDialog;
import app.events.ArabookApi;
import app.events.ArabookApiImpl;
import app.model.LocalBook;
import app.session.BookDatabase;
import app.session.PreferenceStore;
import app.util.AppUtils;
import app.util.Navigator;

import res.StringIds;

import java.io.File;

public abstract class BaseActivity extends dagger.android.support.DaggerAppCompatActivity implements ArabookApiImpl.ApiCallback {

    protected final String TAG = this.getClass().getSimpleName().trim();

    protected ArabookApi mDelegate;

    public AnalyticsLogger config;
    public BookDatabase prefs;
    public BaseApplication.ResourceHelper appInfo;
    public PreferenceStore session;

    protected BaseApplication app;

    protected BaseDialogFragment findDialogByTag(String tag) {
        return AppUtils.findDialog(getSupportFragmentManager(), tag);
    }

    protected View findViewSafe(int id) {
        try {
            return findViewById(id);
        } catch (ClassCastException ex) {
            return null;
        }
    }

    protected void openFile(LocalBook object) {
        // All three checks must pass: a null book, an empty path or a path with no file behind it
        // falls through to the error dialog.
        if (object != null && !android.text.TextUtils.isEmpty(object.getFilePath()) && new File(object.getFilePath()).exists()) {
            Navigator.openViewer(this, object);
        } else {
            // The tag lookup keeps repeated failures from stacking a second error dialog while one
            // is still in the fragment manager.
            if (findDialogByTag("file_open_error") == null) {
                ProgressDialog dialog = ProgressDialog.newInstance("file_open_error");
                dialog.setTitle(appInfo.getString(StringIds.TITLE));
                dialog.setMessage(appInfo.getString(StringIds.MESSAGE));
                dialog.setPositiveLabel(appInfo.getString(StringIds.POSITIVE_LABEL));
                showDialog(dialog);
            }
        }
    }

    @Override
    public void onResult(int method, int statusCode, String requestTag, ApiResponseBaseModel result) {
    }

    protected void showDialog(BaseDialogFragment dialog) {
        AppUtils.showDialog(getSupportFragmentManager(), dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate must run first, because DaggerAppCompatActivity injects the public fields
        // there, so session is set before it is passed to ArabookApiImpl.
        super.onCreate(savedInstanceState);
        app = (BaseApplication) getApplication();
        mDelegate = new ArabookApiImpl(app, session, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
