package app.viewmodel3;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.p_2;
import androidx.lifecycle.z_2;

import java.net.UnknownHostException;
import java.util.List;

import k5.a_2;
import k5.b_2;

import app.action.FlagAction;
import app.base.ActionResult;
import data.ApiDataSource;
import app.data.SettingsRepository;
import app.request2.HistoryRequest;
import app.request2.SessionRequest;
import app.util.PendingLiveData;

import model.Size3;

/** ViewModel loading titles, shelves and categories and signalling refreshes */
public class MainViewModel extends z_2 {

    private p_2<Object> initialState = new p_2<>();
    public p_2<String> errorState = new p_2<>();
    public p_2<String> loadingState = new p_2<>();
    public p_2<String> readyState = new p_2<>();
    private p_2 categoryItemsState = new p_2();
    private p_2 shelfItemsState = new p_2();
    public p_2<String> titleState = new p_2<>();
    public p_2<String> subtitleState = new p_2<>();
    public p_2<String> footerState = new p_2<>();
    private PendingLiveData refreshSignal = new PendingLiveData();
    private a_2 disposables = new a_2();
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
        // The initial state is fetched before any of the three loads is started.
        initialState.n(dataSource.fetchInitialState(null));
        loadInitialData();
    }

    public void refresh() {
        // Only a successful result fires refreshSignal; a failed result and an error both leave it
        // untouched.
        b_2 subscription = settingsRepo.run(null)
                .k(this::onRefreshed, MainViewModel::logRefreshError);
        disposables.c(subscription);
    }

    private void onRefreshed(ActionResult actionResult) {
        if (actionResult.success) {
            refreshSignal.signal();
        }
    }

    /**
     * Offline and other failures are told apart here, but neither branch does anything, so refresh
     * errors are swallowed.
     */
    private static void logRefreshError(Throwable throwable) {
        if (throwable instanceof UnknownHostException) {
            // offline
        } else {
            // error
        }
    }

    /**
     * The mapping goes by code, not names: shelfSource feeds the titles, readSource the shelves
     * and categorySource the categories.
     */
    public void loadInitialData() {
        // loading titles
        b_2 shelfSubscription = shelfSource.run(null)
                .k(this::updateTitles, MainViewModel::logShelfError);
        disposables.c(shelfSubscription);

        // loading shelves
        b_2 categorySubscription = readSource.run(true)
                .k(this::updateShelves, MainViewModel::logStorageError);
        disposables.c(categorySubscription);

        // loading categories
        b_2 storageSubscription = categorySource.run(null)
                .k(this::updateCategories, MainViewModel::logCategoryError);
        disposables.c(storageSubscription);
    }

    /**
     * Data must be a Size3 and success is not checked here; width, height and depth become the
     * title, subtitle and footer text, so width 12 gives "12".
     */
    private void updateTitles(ActionResult actionResult) {
        titleState.n(String.valueOf(((Size3) actionResult.data).width));
        subtitleState.n(String.valueOf(((Size3) actionResult.data).height));
        footerState.n(String.valueOf(((Size3) actionResult.data).depth));
    }

    private static void logShelfError(Throwable throwable) {
        if (throwable instanceof UnknownHostException) {
            // offline
        } else {
            // error
        }
    }

    /**
     * A failed result leaves the previously delivered shelf list in place.
     */
    private void updateShelves(ActionResult actionResult) {
        if (actionResult.success)
            shelfItemsState.n((List) actionResult.data);
    }

    private static void logStorageError(Throwable throwable) {
        if (throwable instanceof UnknownHostException) {
            // offline
        } else {
            // error
        }
    }

    /**
     * A failed result leaves the previously delivered category list in place.
     */
    private void updateCategories(ActionResult actionResult) {
        if (actionResult.success)
            categoryItemsState.n((List) actionResult.data);
    }

    private static void logCategoryError(Throwable throwable) {
        if (throwable instanceof UnknownHostException) {
            // offline
        } else {
            // error
        }
    }

    @Override
    protected void d() {
        super.d();
        // disposables holds every subscription started by refresh and loadInitialData; they are
        // disposed after the super call.
        disposables.dispose();
    }

    /**
     * These getters are raw-typed; the elements are whatever lists the loads delivered.
     */
    public LiveData getShelfItems() { return shelfItemsState; }
    public LiveData getCategoryItems() { return categoryItemsState; }
    public LiveData<Object> getInitialState() { return initialState; }
    public LiveData getMessages() { return refreshSignal; }
    public LiveData<String> getTitle() { return titleState; }
    public LiveData<String> getSubtitle() { return subtitleState; }
    public LiveData<String> getFooter() { return footerState; }
}
