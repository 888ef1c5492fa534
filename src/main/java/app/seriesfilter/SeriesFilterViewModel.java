/*
 * Holds one Point2 that the StorageSource supplies at construction. The dialog's setters change
 * its fields in place and republish the same object, so observers see each change. Nothing is
 * written until apply hands the current value to SaveTitleAction.
 */
package app.seriesfilter;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.actions.SaveTitleAction;
import app.actions.StorageSource;
import model.Point2;

/**
 * Series filter dialog state: x = sort order (0 ascending, 1 descending), y = filter mode
 * (0 unfiltered, 1 filtered). Saved only on apply().
 */
public class SeriesFilterViewModel extends ViewModel {
    private final SaveTitleAction store;
    private final MutableLiveData<Point2> state = new MutableLiveData<>();

    public SeriesFilterViewModel(StorageSource loader, SaveTitleAction store) {
        this.store = store;
        state.setValue(loader.apply(null));
    }

    public LiveData<Point2> observeState() {
        return state;
    }

    public void apply() {
        store.apply(state.getValue());
    }

    public void setSortOrder(int sortOrder) {
        Point2 value = state.getValue();
        // The setters change the loaded object in place. If the loader returned null, this line
        // throws NullPointerException.
        value.x = sortOrder;
        state.setValue(value);
    }

    public void setFilterMode(int filterMode) {
        Point2 value = state.getValue();
        value.y = filterMode;
        state.setValue(value);
    }
}
