/*
 * Holds login form state and runs a login request through Repository, reporting the outcome
 * through one-shot PendingLiveData events that the screen observes via the LiveData getters. login
 * shows loading, builds the request and subscribes; handleResult clears loading and picks exactly
 * one event. Subscriptions collect in a CompositeDisposable that onCleared disposes, so results
 * arriving after the ViewModel is cleared are dropped.
 */
package app.viewmodel2;

import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.util.AppUtils;
import app.util.PendingLiveData;

import com.nortavia.arabook.BaseApplication;

import app.base.ActionResult;

import io.reactivex.disposables.CompositeDisposable;

import model.EpisodeSort;

import data.ApiDataSource;
import data.Repository;

public class ReadingViewModel extends ViewModel {

    public MutableLiveData<String> username;
    public MutableLiveData<String> password;
    public MutableLiveData<String> savedUsername;
    public MutableLiveData<Boolean> rememberMe;
    private Repository repository;
    private ApiDataSource preferences;
    private PendingLiveData forbiddenEvent;
    private PendingLiveData networkErrorEvent;
    private PendingLiveData loginSuccess;
    private PendingLiveData notFoundEvent;
    private PendingLiveData loading;
    private PendingLiveData errorMessage;
    private CompositeDisposable disposables;

    public ReadingViewModel(Repository repository, ApiDataSource preferences) {
        username = new MutableLiveData<>();
        password = new MutableLiveData<>();
        savedUsername = new MutableLiveData<>("");
        rememberMe = new MutableLiveData<>(false);

        forbiddenEvent = new PendingLiveData();
        loading = new PendingLiveData();
        notFoundEvent = new PendingLiveData();
        errorMessage = new PendingLiveData();
        networkErrorEvent = new PendingLiveData();
        loginSuccess = new PendingLiveData();
        disposables = new CompositeDisposable();

        this.repository = repository;
        this.preferences = preferences;

        // A stored user id from ApiDataSource skips the form: username is prefilled and
        // loginSuccess is signalled during construction, without any network call.
        final String isLogin = preferences.getUserId(null);
        //check if user already exists
        if (!TextUtils.isEmpty(isLogin)) {
            username.setValue(isLogin);
            loginSuccess.signal();
        }
    }

    private void handleResult(final ActionResult actionResult) {

        // Loading is cleared before branching so it resets on every outcome, and a network error
        // takes precedence over success and over every code.
        loading.setValue(false);
        if (actionResult.networkError) {
            networkErrorEvent.signal();
            return;
        }
        final int code = actionResult.code;
        // Success signals loginSuccess; codes 600 and 601 get their own events; any other code is
        // reported through its message.
        if (actionResult.success) {
            loginSuccess.signal();
        } else if (code == 600) {
            forbiddenEvent.signal();
        } else if (code == 601) {
            notFoundEvent.signal();
        } else {
            errorMessage.setValue(actionResult.message);
        }
    }

    @Override
    protected void onCleared() {
        super.onCleared();

        disposables.dispose();
    }

    public void login(boolean isAnonymous, String u, String p) {

        // Show that login process started.
        loading.setValue(true);
        // Create EpisodeSort data object with the fields.
        final EpisodeSort sort = new EpisodeSort();
        sort.deviceCode = 3;
        sort.ip = AppUtils.getDeviceId(true);
        // rememberMe is unboxed here, so it must never hold null; it starts as false. When it is
        // set, only the saved username goes out, as identifier, with an empty id and password.
        if (rememberMe.getValue()) {
            sort.userId = "";
            sort.userPwd = "";
            sort.identifier = savedUsername.getValue();
        } else {
            // The arguments are used only when both are non-empty. For example, u = "a" and p = ""
            // sends both values from the username and password LiveData, never a mix.
            if (u.isEmpty() || p.isEmpty()) {
                sort.userId = username.getValue();
                sort.userPwd = password.getValue();
            } else {
                sort.userId = u;
                sort.userPwd = p;
            }
            sort.identifier = "";
        }
        sort.appVersion = BaseApplication.appVersion;
        sort.deviceName = BaseApplication.deviceModel;
        sort.macAddress = BaseApplication.getMacAddress();
        sort.deviceType = BaseApplication.networkType;
        sort.osName = BaseApplication.osVersion;
        sort.osVersion = BaseApplication.releaseVersion;

        // handleResult calls setValue, which LiveData allows only on the main thread, so the login
        // stream must deliver its result there.
        final io.reactivex.disposables.Disposable disposable = repository.login(sort).subscribe(actionResult -> handleResult((ActionResult) actionResult));
        disposables.add(disposable);
    }

    /**
     * The getters return the events typed as LiveData, which has no public setter, so only this
     * class can signal them.
     */
    public LiveData getNotFoundEvent() {
        return notFoundEvent;
    }

    public LiveData getLoginSuccess() {
        return loginSuccess;
    }

    public LiveData getNetworkErrorEvent() {
        return networkErrorEvent;
    }

    public LiveData getErrorMessage() {
        return errorMessage;
    }

    public LiveData getForbiddenEvent() {
        return forbiddenEvent;
    }

    public LiveData getLoading() {
        return loading;
    }
}
