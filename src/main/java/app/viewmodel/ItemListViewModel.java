/*
 * Backs an item list screen with LiveData: the list of items, a location read from a config
 * source, search text, an optional detail item and loading flags. The constructor reads the config
 * and then, if a flag source allows it, loads a detail item. reload builds a ListItem request from
 * itemId, location.y and searchText and runs the filter request; a successful result is mapped
 * into items. loadSession, requestSearch and a changed location.y all lead back to reload on
 * success. Every subscription goes into one CompositeDisposable, which is disposed in onCleared.
 */
package app.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.List;

import model.Book;
import model.BookList;
import model.ListItem;
import model.Point2;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import app.actions.StorageAvailableSource;
import app.actions.StorageSource;
import app.mapper.BookMapper;
import app.model.EbookItem;
import app.request2.AccountRequest;
import app.request2.DefaultRequest;
import app.request2.FilterRequest;
import app.base.ActionResult;
import app.usecase.LoadPagesUseCase;
import app.util.PendingLiveData;

public class ItemListViewModel extends ViewModel {
    /**
     * Set to true by showLoading and to false by hideLoading, which also runs after a successful
     * search refresh.
     */
    public final MutableLiveData<Boolean> loading = new MutableLiveData();

    private final CompositeDisposable disposables;
    private final StorageSource configSource;
    private final PendingLiveData refreshResult;
    private final FilterRequest useCase;
    private final DefaultRequest initUseCase;
    private final LoadPagesUseCase repository;
    private final StorageAvailableSource flagSource;
    private final AccountRequest searchUseCase;

    private final MutableLiveData<Point2> location;
    private final MutableLiveData<List<EbookItem>> items;
    private final MutableLiveData<String> searchQuery;
    private final MutableLiveData<EbookItem> detail;
    private final MutableLiveData<Boolean> pending;
    private final MutableLiveData<Boolean> detailVisible;

    private final PendingLiveData<EbookItem> selectedFilter;
    private final PendingLiveData message;

    private final BookMapper mapper;
    /**
     * Stays 0 until selectItem sets it, and is sent as the request id by every reload.
     */
    private int itemId;
    /**
     * Read by reload as the request label, so it may be null until something sets it; resetSearch
     * sets it to "".
     */
    public final MutableLiveData<String> searchText = new MutableLiveData<>();

    public ItemListViewModel(
            StorageSource configSource,
            FilterRequest useCase,
            DefaultRequest initUseCase,
            LoadPagesUseCase repository,
            AccountRequest searchUseCase,
            StorageAvailableSource flagSource
    ) {
        this.items = new MutableLiveData<>();
        this.detail = new MutableLiveData<>();
        this.mapper = new BookMapper();
        this.searchQuery = new MutableLiveData<>();
        this.location = new MutableLiveData<>();
        this.disposables = new CompositeDisposable();

        this.detailVisible = new MutableLiveData<>();
        this.pending = new MutableLiveData<>();
        this.selectedFilter = new PendingLiveData<>();
        this.message = new PendingLiveData<>();
        this.refreshResult = new PendingLiveData<>();
        this.status = new PendingLiveData<>();

        this.configSource = configSource;
        this.useCase = useCase;
        this.initUseCase = initUseCase;
        this.repository = repository;
        this.searchUseCase = searchUseCase;
        this.flagSource = flagSource;

        // updateConfig runs first so that location holds a value before reload reads
        // location.getValue().y. On this first call previous is null, so no reload is triggered.
        updateConfig();
        // Hides the detail first, then asks the flag source whether a stored detail item should be
        // loaded.
        loadInitialState();
    }

    public LiveData<List<EbookItem>> getItems() {
        return items;
    }

    public LiveData<EbookItem> getSelectedFilter() {
        return selectedFilter;
    }

    /**
     * Publishes the current detail item, which may be null if none has loaded yet, as the selected
     * filter.
     */
    public void applyDetailFilter() {
        EbookItem current = detail.getValue();
        selectedFilter.setValue(current);
    }

    public void showLoading() {
        loading.setValue(true);
    }

    /**
     * itemId is assigned before reload because reload reads it; searchQuery is only published and
     * plays no part in the request, which uses searchText.
     */
    public void selectItem(int id, String query) {
        itemId = id;
        reload();
        searchQuery.setValue(query);
    }

    public void hideLoading() {
        loading.setValue(false);
    }

    public LiveData<Point2> getLocation() {
        return location;
    }

    /**
     * Runs the page-loading use case with no input; a successful result triggers reload so the
     * list picks up the change.
     */
    public void loadSession() {
        Disposable d = repository.execute(null)
                .subscribe(result -> onActionDone((ActionResult<?>) result), Throwable::printStackTrace);

        disposables.add(d);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        disposables.dispose();
    }

    public void resetSearch() {
        searchText.setValue("");
        reload();
    }

    /**
     * Sends only the loaded items for which isHidden() returns true, mapped back to Book, to the
     * account request; items must already hold a list, because fromIterable rejects a null source.
     */
    public void requestSearch() {

        List<Book> visibleItems = buildVisibleItems();

        BookList request = new BookList();
        request.items = visibleItems;
        // The request always goes out with enabled set to false.
        request.enabled = false;


        Disposable d = searchUseCase.execute(request)
                .subscribe(result -> onRefreshResult((ActionResult<?>) result), Throwable::printStackTrace);

        disposables.add(d);
    }

    public LiveData<ActionResult<?>> getRefreshResult() {
        return refreshResult;
    }

    public void refresh() {
        // Only emits on refreshResult for observers; no use case is run here.
        refreshResult.signal();
    }

    public LiveData getMessage() {
        return message;
    }

    public LiveData<EbookItem> getDetail() {
        return detail;
    }

    public LiveData getSearchQuery() {
        return searchQuery;
    }

    public LiveData getDetailVisible() {
        return detailVisible;
    }

    /**
     * location must already hold a value, which the constructor ensures through updateConfig as
     * long as the config source does not return null.
     */
    public void reload() {
        ListItem req = new ListItem();
        req.id = itemId;
        req.position = location.getValue().y;
        req.label = searchText.getValue();

        Disposable d = useCase.execute(req)
                .subscribe(result -> onItemsLoaded((ActionResult<?>) result), Throwable::printStackTrace);

        disposables.add(d);
    }

    public void loadInitialState() {
        // The flag source is called with no input and its boolean decides whether the detail
        // request runs.
        boolean resumeMode = flagSource.apply(null);
        detailVisible.setValue(false);
        if (resumeMode) {
            Disposable d = initUseCase.execute(null)
                    .subscribe(result -> onDetailLoaded((ActionResult<?>) result), Throwable::printStackTrace);
            disposables.add(d);
        }
    }

    /**
     * Only a change in y triggers reload: if previous y is 3 and the new y is 5 a reload runs, but
     * a new point with the same y and a different x just replaces the value.
     */
    public void updateConfig() {
        Point2 previous = location.getValue();
        Point2 updated = configSource.apply(null);
        location.setValue(updated);
        if (previous != null && previous.y != updated.y) {
            reload();
        }
    }

    private static boolean isEnabled(EbookItem item) {
        return item.isHidden();
    }

    private List<Book> buildVisibleItems() {
        io.reactivex.Observable<EbookItem> stream = io.reactivex.Observable.fromIterable(items.getValue());
        io.reactivex.Observable<EbookItem> filtered = stream.filter(ItemListViewModel::isEnabled);
        io.reactivex.Observable<Book> mapped = filtered.map(mapper::fromBook);
        // The pipeline has no scheduler, so blockingGet runs it on the calling thread and returns
        // the kept items in their original order.
        List<Book> result = mapped.toList().blockingGet();
        return result;
    }

    /**
     * On failure nothing changes, so loading keeps whatever value it had.
     */
    private void onRefreshResult(ActionResult<?> result) {
        if (result.success) {
            reload();
            hideLoading();
        }
    }

    private void onItemsLoaded(ActionResult<?> result) {
        if (result.success) {
            // The cast assumes that a successful filter result carries a List of Book in data.
            @SuppressWarnings("unchecked")
            ActionResult<java.util.List<Book>> typed = (ActionResult<java.util.List<Book>>) result;
            items.setValue(mapper.mapList(typed.data));
        }
    }

    /**
     * A failed detail load leaves detail unchanged but keeps it hidden.
     */
    private void onDetailLoaded(ActionResult<?> result) {
        if (result.success) {
            @SuppressWarnings("unchecked")
            ActionResult<Book> typed = (ActionResult<Book>) result;
            detail.setValue(mapper.toBook(typed.data));
            detailVisible.setValue(true);
        } else {
            detailVisible.setValue(false);
        }
    }

    private void onActionDone(ActionResult<?> result) {
        if (result.success) {
            reload();
        }
    }

    private final PendingLiveData<ActionResult<?>> status;
}
