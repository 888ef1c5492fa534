/*
 * Holds one Progress object in LiveData, loaded from the CategorySource at construction. Each
 * setter changes a field on that same object and re-sets it so observers redraw. apply() hands the
 * object to SaveCategoryAction.
 */
package app.libraryfilter;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.actions.CategorySource;
import app.actions.SaveCategoryAction;
import model.Progress;

/**
 * Library filter dialog state: current = view mode (0 grid, 1 list), finished = read books,
 * total = sort order (0 title, 1 author, 2 date). Saved only on apply().
 */
public class LibraryFilterViewModel extends ViewModel {
    private final SaveCategoryAction store;
    private final MutableLiveData<Progress> state = new MutableLiveData<>();

    public LibraryFilterViewModel(CategorySource loader, SaveCategoryAction store) {
        this.store = store;
        // Setters read this value without a null check, so the loader must return a Progress here.
        state.setValue(loader.apply(null));
    }

    public LiveData<Progress> observeState() {
        return state;
    }

    public void apply() {
        store.apply(state.getValue());
    }

    public void setViewMode(int viewMode) {
        Progress value = state.getValue();
        value.current = viewMode;
        // Re-setting the same reference still notifies observers, and setValue must run on the
        // main thread.
        state.setValue(value);
    }

    public void setFinished(boolean finished) {
        Progress value = state.getValue();
        value.finished = finished;
        state.setValue(value);
    }

    public void setSortBy(int sortBy) {
        Progress value = state.getValue();
        value.total = sortBy;
        state.setValue(value);
    }
}
