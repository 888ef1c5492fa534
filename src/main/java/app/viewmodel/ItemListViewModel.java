package app.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.p_2;
import androidx.lifecycle.z_2;

import java.util.List;

import model.Book;
import model.BookList;
import model.ListItem;
import model.Point2;

import k5.a_2;
import k5.b_2;

import app.actions.StorageAvailableSource;
import app.actions.StorageSource;
import app.mapper.BookMapper;
import app.model.EbookItem;
import app.request2.AccountRequest;
import app.request2.DefaultRequest;
import app.request2.FilterRequest;
import app.base.ActionResult;
import app.usecase.ActionUseCase;
import app.util.PendingLiveData;

/**
 * View model for the book list. Every request's handle is added to disposables, and d() disposes
 * them all together.
 */
public class ItemListViewModel extends z_2 {
    public final p_2<Boolean> loading = new p_2();

    private final a_2 disposables;
    private final StorageSource configSource;
    private final PendingLiveData refreshResult;
    private final FilterRequest useCase;
    private final DefaultRequest initUseCase;
    private final ActionUseCase repository;
    private final StorageAvailableSource flagSource;
    private final AccountRequest searchUseCase;

    private final p_2<Point2> location;
    private final p_2<List<EbookItem>> items;
    private final p_2<String> searchQuery;
    private final p_2<EbookItem> detail;
    private final p_2<Boolean> pending;
    private final p_2<Boolean> detailVisible;

    private final PendingLiveData<EbookItem> selectedFilter;
    private final PendingLiveData message;

    private final BookMapper mapper;
    private int itemId;
    public final p_2<String> searchText = new p_2<>();

    public ItemListViewModel(
            StorageSource configSource,
            FilterRequest useCase,
            DefaultRequest initUseCase,
            ActionUseCase repository,
            AccountRequest searchUseCase,
            StorageAvailableSource flagSource
    ) {
        this.items = new p_2<>();
        this.detail = new p_2<>();
        this.mapper = new BookMapper();
        this.searchQuery = new p_2<>();
        this.location = new p_2<>();
        this.disposables = new a_2();

        this.detailVisible = new p_2<>();
        this.pending = new p_2<>();
        this.selectedFilter = new PendingLiveData<>();
        this.message = new PendingLiveData<>();
        this.refreshResult = new PendingLiveData<>();
        // status is declared at the end of the class, but as a final field it must still be
        // assigned here.
        this.status = new PendingLiveData<>();

        this.configSource = configSource;
        this.useCase = useCase;
        this.initUseCase = initUseCase;
        this.repository = repository;
        this.searchUseCase = searchUseCase;
        this.flagSource = flagSource;

        // updateConfig runs first so that location holds a value before reload reads
        // location.f().y. On this first call previous is null, so no reload is triggered.
        updateConfig();
        loadInitialState();
    }

    public LiveData<List<EbookItem>> getItems() {
        return items;
    }

    public LiveData<EbookItem> getSelectedFilter() {
        return selectedFilter;
    }

    public void applyDetailFilter() {
        EbookItem current = detail.f();
        selectedFilter.n(current);
    }

    public void showLoading() {
        loading.n(true);
    }

    public void selectItem(int id, String query) {
        // itemId must be stored before reload, because the request is built from it. searchQuery
        // is only set after the request has been issued.
        itemId = id;
        reload();
        searchQuery.n(query);
    }

    public void hideLoading() {
        loading.n(false);
    }

    public LiveData<Point2> getLocation() {
        return location;
    }

    public void loadSession() {
        b_2 d = repository.execute(null)
                .j(result -> onActionDone((ActionResult<?>) result));

        disposables.c(d);
    }

    @Override
    protected void d() {
        // The parent teardown runs first, then every pending subscription is disposed.
        super.d();
        disposables.dispose();
    }

    public void resetSearch() {
        // The text is cleared before reload so the request carries an empty label.
        searchText.n("");
        reload();
    }

    public void requestSearch() {

        // Only items whose isSelected() is true are sent, converted back to Book.
        List<Book> visibleItems = buildVisibleItems();

        BookList request = new BookList();
        request.items = visibleItems;
        request.enabled = false;


        b_2 d = searchUseCase.execute(request)
                .j(result -> onRefreshResult((ActionResult<?>) result));

        disposables.c(d);
    }

    public LiveData<ActionResult<?>> getRefreshResult() {
        return refreshResult;
    }

    public void refresh() {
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

    public void reload() {
        ListItem req = new ListItem();
        req.id = itemId;
        // This relies on location having been set; the constructor's updateConfig call ensures
        // that.
        req.position = location.f().y;
        req.label = searchText.f();

        b_2 d = useCase.execute(req)
                .j(result -> onItemsLoaded((ActionResult<?>) result));

        disposables.c(d);
    }

    public void loadInitialState() {
        // The flag is read on every call. detailVisible is reset to false first, so the detail
        // stays hidden until onDetailLoaded succeeds.
        boolean resumeMode = flagSource.get(null);
        detailVisible.n(false);
        if (resumeMode) {
            b_2 d = initUseCase.execute(null)
                    .j(result -> onDetailLoaded((ActionResult<?>) result));
            disposables.c(d);
        }
    }

    public void updateConfig() {
        Point2 previous = location.f();
        Point2 updated = configSource.get(null);
        location.n(updated);
        // A reload happens only when a previous location existed and its y differs. A change in x
        // alone does not reload.
        if (previous != null && previous.y != updated.y) {
            reload();
        }
    }

    private static boolean isEnabled(EbookItem item) {
        return item.isSelected();
    }

    /**
     * Returns the current items that pass isEnabled, each mapped through mapper.fromBook.
     */
    private List<Book> buildVisibleItems() {
        h5.c_2<EbookItem> stream = h5.c_2.d(items.f());
        h5.c_2<EbookItem> filtered = stream.c(ItemListViewModel::isEnabled);
        h5.c_2<Book> mapped = filtered.e(mapper::fromBook);
        List<Book> result = mapped.l().b();
        return result;
    }

    private void onRefreshResult(ActionResult<?> result) {
        // On failure nothing happens, so loading keeps its current value.
        if (result.success) {
            reload();
            hideLoading();
        }
    }

    private void onItemsLoaded(ActionResult<?> result) {
        // A failed result leaves the previously shown list unchanged.
        if (result.success) {
            @SuppressWarnings("unchecked")
            ActionResult<java.util.List<Book>> typed = (ActionResult<java.util.List<Book>>) result;
            items.n(mapper.mapList(typed.data));
        }
    }

    private void onDetailLoaded(ActionResult<?> result) {
        // detailVisible follows the outcome. It becomes true only after detail has been set from
        // the result.
        if (result.success) {
            @SuppressWarnings("unchecked")
            ActionResult<Book> typed = (ActionResult<Book>) result;
            detail.n(mapper.toBook(typed.data));
            detailVisible.n(true);
        } else {
            detailVisible.n(false);
        }
    }

    private void onActionDone(ActionResult<?> result) {
        if (result.success) {
            reload();
        }
    }

    private final PendingLiveData<ActionResult<?>> status;
}
