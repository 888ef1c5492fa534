/*
 * Requests a count through AuthErrorTask as soon as it is constructed and exposes it as LiveData,
 * with a success flag and a session-expiry signal. load() subscribes to the task, handleResponse
 * turns each ActionResult into LiveData updates, and onCleared disposes every subscription
 * gathered in the CompositeDisposable.
 */
package app.reader.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.MutableLiveData;

import java.net.UnknownHostException;

import app.base.ActionResult;

import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.CompositeDisposable;

import app.auth.AuthErrorTask;

import app.util.PendingLiveData;

public class SignInViewModel extends ViewModel {
    private final MutableLiveData count = new MutableLiveData();

    private final MutableLiveData success = new MutableLiveData();

    private final PendingLiveData session = new PendingLiveData();

    private final CompositeDisposable disposables = new CompositeDisposable();

    private final AuthErrorTask repository;

    public SignInViewModel(AuthErrorTask repository) {
        this.repository = repository;
        load();
    }

    private void handleResponse(ActionResult perusalResult) {
        if (perusalResult.success) {
            count.setValue((Integer) perusalResult.data);
            // A zero count sets success false and any other count true; e.g. data 3 gives count 3
            // and success true.
            if (((Integer) perusalResult.data).intValue() == 0) {
                this.success.setValue(Boolean.FALSE);
            } else {
                this.success.setValue(Boolean.TRUE);
            }
        } else {
            // Unauthorized: signal that the session is no longer valid
            if (perusalResult.code == 401)
                this.session.signal();
            // Every failure, 401 or not, reports success false, and count keeps its earlier value.
            this.success.setValue(Boolean.FALSE);
        }
    }

    /**
     * Errors emitted by the task's stream arrive here rather than in handleResponse, so none of
     * the LiveData changes for them.
     */
    private static void logError(Throwable error) {
        if (error instanceof UnknownHostException) {
            String.valueOf(error);
        } else {
            String.valueOf(error);
        }
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        this.disposables.dispose();
    }

    public LiveData getCount() {
        return this.count;
    }

    public LiveData getSuccess() {
        return this.success;
    }

    public LiveData getSession() {
        return this.session;
    }

    public void load() {
        // The task runs with a null argument; keeping the Disposable lets onCleared cancel a
        // request still pending when the ViewModel goes away.
        Disposable disposable = this.repository.execute(null).subscribe(result -> handleResponse((ActionResult) result), error -> logError((Throwable) error));
        this.disposables.add(disposable);
    }
}
