/*
 * Holds the state of a main screen. On construction it stores an initial state from the data
 * source and starts three loads whose results land in LiveData fields. Titles come from a Size3
 * split into three strings, the shelf and category lists are published only on success, and any
 * load failure writes the error text to errorState. refresh runs the settings repository and
 * signals refreshSignal on success. All subscriptions go into one CompositeDisposable that
 * onCleared disposes.
 */
package app.viewmodel3;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.net.UnknownHostException;
import java.util.List;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import app.action.FlagAction;
import app.base.ActionResult;
import data.ApiDataSource;
import app.data.SettingsRepository;
import app.request2.HistoryRequest;
import app.request2.SessionRequest;
import app.util.PendingLiveData;

import model.Size3;

/** ViewModel loading titles, shelves and categories and signalling refreshes */
public class MainViewModel extends ViewModel {

    /**
     * Set once in the constructor from fetchInitialState(null) and exposed read-only through
     * getInitialState.
     */
    private MutableLiveData<Object> initialState = new MutableLiveData<>();
    public MutableLiveData<String> errorState = new MutableLiveData<>();
    public MutableLiveData<String> loadingState = new MutableLiveData<>();
    public MutableLiveData<String> readyState = new MutableLiveData<>();
    private MutableLiveData categoryItemsState = new MutableLiveData();
    private MutableLiveData shelfItemsState = new MutableLiveData();
    public MutableLiveData<String> titleState = new MutableLiveData<>();
    public MutableLiveData<String> subtitleState = new MutableLiveData<>();
    public MutableLiveData<String> footerState = new MutableLiveData<>();
    private PendingLiveData refreshSignal = new PendingLiveData();
    /**
     * Holds every subscription started here, so disposing it in onCleared stops callbacks after
     * the ViewModel is gone.
     */
    private CompositeDisposable disposables = new CompositeDisposable();
    private HistoryRequest shelfSource;
    private SessionRequest categorySource;
    private FlagAction readSource;
    private SettingsRepository settingsRepo;

    public MainViewModel(ApiDataSource dataSource,
                         HistoryRequest shelfSource,
                         SessionRequest categorySource,
                         FlagAction readSource,
                         SettingsRepository settingsRepo) {
        this.shelfSource = shelfSource;
        this.categorySource = categorySource;
        this.readSource = readSource;
        this.settingsRepo = settingsRepo;
        // LiveData.setValue must run on the main thread, so this ViewModel has to be constructed
        // there.
        initialState.setValue(dataSource.fetchInitialState(null));
        loadInitialData();
    }

    public void refresh() {
        // Each call adds a new subscription that stays in disposables until onCleared; a result
        // with success false produces no signal.
        Disposable subscription = settingsRepo.run(null)
                .subscribe(this::onRefreshed, MainViewModel::logRefreshError);
        disposables.add(subscription);
    }

    private void onRefreshed(ActionResult actionResult) {
        if (actionResult.success) {
            refreshSignal.signal();
        }
    }

    private static void logRefreshError(Throwable throwable) {
        // UnknownHostException is treated as offline and any other throwable as a general error;
        // neither branch changes any state.
        if (throwable instanceof UnknownHostException) {
            // offline
        } else {
            // error
        }
    }

    /**
     * The three subscriptions are started one after another without waiting for each other; every
     * failure writes errorState, so when several fail it holds the text of the last one to arrive.
     */
    public void loadInitialData() {
        // loading titles
        Disposable shelfSubscription = shelfSource.run(null)
                .subscribe(result -> updateTitles((ActionResult) result), error -> {
                    errorState.setValue(String.valueOf(error));
                    logShelfError((Throwable) error);
                });
        disposables.add(shelfSubscription);

        // loading shelves
        Disposable categorySubscription = readSource.run(true)
                .subscribe(this::updateShelves, error -> {
                    errorState.setValue(String.valueOf(error));
                    logStorageError(error);
                });
        disposables.add(categorySubscription);

        // loading categories
        Disposable storageSubscription = categorySource.run(null)
                .subscribe(result -> updateCategories((ActionResult) result), error -> {
                    errorState.setValue(String.valueOf(error));
                    logCategoryError((Throwable) error);
                });
        disposables.add(storageSubscription);
    }

    private void updateTitles(ActionResult actionResult) {
        // data must be a Size3; width, height and depth become the title, subtitle and footer
        // text, so a width of 12 becomes "12".
        titleState.setValue(String.valueOf(((Size3) actionResult.data).width));
        subtitleState.setValue(String.valueOf(((Size3) actionResult.data).height));
        footerState.setValue(String.valueOf(((Size3) actionResult.data).depth));
    }

    private static void logShelfError(Throwable throwable) {
        if (throwable instanceof UnknownHostException) {
            // offline
        } else {
            // error
        }
    }

    private void updateShelves(ActionResult actionResult) {
        // On a failed result the previous list stays in place and no error is written.
        if (actionResult.success)
            shelfItemsState.setValue((List) actionResult.data);
    }

    private static void logStorageError(Throwable throwable) {
        if (throwable instanceof UnknownHostException) {
            // offline
        } else {
            // error
        }
    }

    private void updateCategories(ActionResult actionResult) {
        if (actionResult.success)
            categoryItemsState.setValue((List) actionResult.data);
    }

    private static void logCategoryError(Throwable throwable) {
        if (throwable instanceof UnknownHostException) {
            // offline
        } else {
            // error
        }
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Disposing here ends all pending loads and refreshes, so none of them writes to LiveData
        // afterwards.
        disposables.dispose();
    }

    /**
     * Raw LiveData types: observers receive the List set by updateShelves or updateCategories
     * without any element type check.
     */
    public LiveData getShelfItems() { return shelfItemsState; }
    public LiveData getCategoryItems() { return categoryItemsState; }
    public LiveData<Object> getInitialState() { return initialState; }
    public LiveData getMessages() { return refreshSignal; }
    public LiveData<String> getTitle() { return titleState; }
    public LiveData<String> getSubtitle() { return subtitleState; }
    public LiveData<String> getFooter() { return footerState; }
}
