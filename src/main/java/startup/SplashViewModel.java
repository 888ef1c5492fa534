/*
 * Drives the splash screen's one-shot events from two chained actions: the start-up check begins
 * in the constructor, and only a plain result starts the token login. readyToStart is held here
 * but never changed by this class.
 */
package startup;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.base.ActionResult;
import app.reader.ReaderController;
import app.store.ItemStore;
import app.util.PendingLiveData;
import io.reactivex.disposables.CompositeDisposable;
import model.LabelledValue;

/**
 * Splash state. On creation it runs the start-up check: no network gives networkError, a failed
 * request invalidNetwork, a server notice (such as maintenance) serverMessage; otherwise it logs in
 * again with the stored token and then signals startMain, whatever the login answered.
 */
public class SplashViewModel extends ViewModel {
    public final MutableLiveData<Boolean> readyToStart = new MutableLiveData<>(false);

    /**
     * Event holders; all but serverMessage carry only null, so observers react to the event
     * itself.
     */
    private final PendingLiveData networkError = new PendingLiveData();
    private final PendingLiveData invalidNetwork = new PendingLiveData();
    private final PendingLiveData serverMessage = new PendingLiveData();
    private final PendingLiveData startMain = new PendingLiveData();
    private final CompositeDisposable disposables = new CompositeDisposable();
    private final ReaderController autoLoginUseCase;

    public SplashViewModel(ItemStore initUseCase, ReaderController autoLoginUseCase) {
        this.autoLoginUseCase = autoLoginUseCase;
        disposables.add(initUseCase.execute(null).subscribe(this::onInitResult, error -> invalidNetwork.setValue(null)));
    }

    /**
     * Checks run in order, so a result flagged as a network error wins even if it also carries a
     * LabelledValue.
     */
    private void onInitResult(ActionResult result) {
        if (result.networkError) {
            networkError.setValue(null);
        } else if (result.data instanceof LabelledValue) {
            serverMessage.setValue(result.data);
        } else {
            // Both branches post startMain, so a failed or refused login still leads to the main
            // screen.
            disposables.add(autoLoginUseCase.execute(null).subscribe(login -> startMain.setValue(null),
                    error -> startMain.setValue(null)));
        }
    }

    public LiveData<Void> getNetworkError() {
        return networkError;
    }

    public LiveData<Void> getInvalidNetwork() {
        return invalidNetwork;
    }

    public LiveData<LabelledValue> getServerMessage() {
        return serverMessage;
    }

    public LiveData<Void> getStartMain() {
        return startMain;
    }

    @Override
    protected void onCleared() {
        // Disposes the pending check and login so their callbacks no longer post to the events.
        disposables.clear();
        super.onCleared();
    }
}
