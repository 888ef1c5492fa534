/*
 * Keeps the purchased-book search state and runs each query through the presenter. It publishes
 * the list, the layout choice and one-shot events through LiveData. applyFilter, search and
 * loadMore all change the one shared SortOptions before load, so order, query and page size carry
 * over between calls. search resets the page size while loadMore grows it. The loading and hasMore
 * flags let loadMore ask for more only after the previous answer has arrived.
 */
package app.search;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.actions.TitleSource;
import app.base.ActionResult;
import app.presenter.ReaderPresenter;
import app.util.PendingLiveData;
import io.reactivex.disposables.CompositeDisposable;
import model.Range;
import model.SortOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Purchased books (showLoading shows the empty view, hideLoading hides it): searches with the typed text and the saved filter's
 * sort (end; its start picks the fragment's grid or list layout). The server takes no offset, so loadMore asks again for one page more than the
 * list holds, and only while the last answer filled its page.
 */
public class SearchViewModel extends ViewModel {
    /**
     * This is the page-growth step. search starts at 16, and each loadMore adds 16, so the third
     * page asks for 48 items in one request.
     */
    private static final int PAGE_SIZE = 16;

    public final MutableLiveData<String> searchText = new MutableLiveData<>("");

    private final ReaderPresenter purchaseList;
    private final TitleSource filterSource;
    private final SortOptions options = new SortOptions();
    private final MutableLiveData<List> books = new MutableLiveData<>(new ArrayList());
    private final MutableLiveData<Range> layoutOptions = new MutableLiveData<>();
    private final PendingLiveData showLoading = new PendingLiveData();
    private final PendingLiveData hideLoading = new PendingLiveData();
    private final PendingLiveData stopRefreshing = new PendingLiveData();
    private final PendingLiveData showMessage = new PendingLiveData();
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Set before each request and cleared on a reply or an error. loadMore refuses to run while it
     * is true.
     */
    private boolean loading;
    /**
     * True when the last answer filled its page. With pageSize 32, getting 32 items means more may
     * follow, while 20 items means the end. A failure leaves it unchanged.
     */
    private boolean hasMore;

    public SearchViewModel(ReaderPresenter purchaseList, TitleSource filterSource) {
        this.purchaseList = purchaseList;
        this.filterSource = filterSource;
        applyFilter();
    }

    public void applyFilter() {
        // The saved filter is read again on every call. A null filter keeps the previous order in
        // options but still publishes null as the layout value.
        Range filter = filterSource.apply(null);
        layoutOptions.setValue(filter);
        if (filter != null) {
            options.order = filter.end;
        }
        search();
    }

    public void search() {
        String text = searchText.getValue();
        // A null text is searched as an empty query.
        options.query = text == null ? "" : text;
        // A new query starts again at one page, dropping any size that loadMore added.
        options.pageSize = PAGE_SIZE;
        load();
    }

    public void loadMore() {
        if (!loading && hasMore) {
            options.pageSize += PAGE_SIZE;
            load();
        }
    }

    public void clearSearch() {
        searchText.setValue("");
        search();
    }

    /**
     * The search bar's back arrow: leaves the search, showing the whole list again.
     */
    public void goBack() {
        clearSearch();
    }

    private void load() {
        loading = true;
        // Each subscription joins disposables so that onCleared can cancel it. Replies go to
        // onLoaded and errors go to onFailed.
        disposables.add(purchaseList.execute(options).subscribe(result -> onLoaded((ActionResult) result), error -> onFailed()));
    }

    private void onLoaded(ActionResult result) {
        loading = false;
        // The refresh indicator stops on every reply, whether it succeeded or not.
        stopRefreshing.setValue(null);
        if (!result.success) {
            onFailed();
            return;
        }
        // Data that is not a List counts as an empty list, which then signals the empty view.
        List list = result.data instanceof List ? (List) result.data : new ArrayList();
        hasMore = list.size() >= options.pageSize;
        books.setValue(list);
        // Per the class comment, showLoading and hideLoading act as the empty view's show and hide
        // signals.
        if (list.isEmpty()) {
            showLoading.setValue(null);
        } else {
            hideLoading.setValue(null);
        }
    }

    private void onFailed() {
        loading = false;
        stopRefreshing.setValue(null);
        showMessage.setValue(null);
    }

    public LiveData<List> getBooks() {
        return books;
    }

    public LiveData<Void> getShowLoading() {
        return showLoading;
    }

    public LiveData<Void> getHideLoading() {
        return hideLoading;
    }

    public LiveData<Void> getStopRefreshing() {
        return stopRefreshing;
    }

    public LiveData<Void> getShowMessage() {
        return showMessage;
    }

    public LiveData<Range> getLayoutOptions() {
        return layoutOptions;
    }

    @Override
    protected void onCleared() {
        // clear cancels any pending requests but leaves the container usable, unlike dispose.
        disposables.clear();
        super.onCleared();
    }
}
