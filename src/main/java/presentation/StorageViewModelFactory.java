/*
 * Factory that builds the series-filter view model from one loader and one store.
 */
package presentation;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import app.actions.SaveTitleAction;
import app.actions.StorageSource;
import app.seriesfilter.SeriesFilterViewModel;

public class StorageViewModelFactory implements ViewModelProvider.Factory {
    private final StorageSource loader;
    private final SaveTitleAction store;

    public StorageViewModelFactory(StorageSource loader, SaveTitleAction store) {
        this.loader = loader;
        this.store = store;
    }

    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
        // modelClass is not read; every call returns a new SeriesFilterViewModel over the same two
        // objects.
        return (T) new SeriesFilterViewModel(loader, store);
    }
}
