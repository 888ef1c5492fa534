/*
 * Holds the construction methods that the factory classes in this package call. Each method builds
 * a new object from the arguments passed in, with no caching and no checks. The three requests and
 * the use case take an ActionContext plus network interfaces, and the two storage sources take
 * ReaderSettings. newViewModelFactory combines six objects of the types the other methods produce
 * into an ItemListViewModelFactory.
 */
package app.factory;

import androidx.lifecycle.ViewModelProvider;

import app.actions.StorageAvailableSource;
import app.actions.StorageSource;
import app.net.MenuActions;
import app.net.ReaderSettings;
import app.net.StateSource;
import app.request2.AccountRequest;
import app.request2.DefaultRequest;
import app.request2.FilterRequest;
import app.usecase.LoadPagesUseCase;
import app.viewmodel.ItemListViewModelFactory;
import app.action.ActionContext;

public class FactoryModule {
    public AccountRequest newBookRepository(ActionContext c, MenuActions api) {
        return new AccountRequest(c, api);
    }

    public FilterRequest newSeriesRepository(ActionContext c, MenuActions api) {
        return new FilterRequest(c, api);
    }

    public DefaultRequest newShelfRepository(ActionContext c, MenuActions api) {
        return new DefaultRequest(c, api);
    }

    public StorageSource newApiClient(ReaderSettings settings) {
        return new StorageSource(settings);
    }

    public StorageAvailableSource newApiService(ReaderSettings settings) {
        return new StorageAvailableSource(settings);
    }

    /**
     * Arguments are passed on in the order they arrive: storage source, filter request, default
     * request, use case, account request, availability source.
     */
    public ViewModelProvider.Factory newViewModelFactory(StorageSource api, FilterRequest s, DefaultRequest sh, LoadPagesUseCase k, AccountRequest book, StorageAvailableSource a) {
        return new ItemListViewModelFactory(api, s, sh, k, book, a);
    }

    public LoadPagesUseCase newReaderUseCase(ActionContext c, StateSource api, MenuActions a) {
        return new LoadPagesUseCase(c, api, a);
    }
}
