package viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.base.ActionResult;
import app.mapper.BookMapper;
import app.request2.InfoRequest;
import io.reactivex.disposables.CompositeDisposable;

import java.util.List;

/**
 * Recently read books, loaded from the library database on refresh() and mapped to the items the
 * list shows. A failed load leaves the list as it was.
 */
public class RecentReadViewModel extends ViewModel {
    private final InfoRequest recentBooks;
    private final MutableLiveData<List> books = new MutableLiveData<>();
    private final CompositeDisposable disposables = new CompositeDisposable();

    public RecentReadViewModel(InfoRequest recentBooks) {
        this.recentBooks = recentBooks;
    }

    public LiveData<List> getBooks() {
        return books;
    }

    public void refresh() {
        disposables.add(recentBooks.execute(null).subscribe(result -> onBooksLoaded((ActionResult) result), error -> { }));
    }

    private void onBooksLoaded(ActionResult result) {
        if (result.success) {
            books.setValue(new BookMapper().mapList((List) result.data));
        }
    }

    @Override
    protected void onCleared() {
        disposables.clear();
        super.onCleared();
    }
}
