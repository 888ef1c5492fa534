/*
 * Supplies the ViewModelProvider.Factory used to build view models. get fetches six dependencies
 * from their providers and passes them to the module's newViewModelFactory, which wraps them in an
 * ItemListViewModelFactory. The six inputs are StorageSource, FilterRequest, DefaultRequest,
 * LoadPagesUseCase, AccountRequest and StorageAvailableSource, the same types the sibling
 * factories and module methods produce. Nothing is cached: each get asks all six providers again.
 */
package app.factory;

import androidx.lifecycle.ViewModelProvider;

import app.actions.StorageAvailableSource;
import app.actions.StorageSource;
import app.request2.AccountRequest;
import app.request2.DefaultRequest;
import app.request2.FilterRequest;
import app.usecase.LoadPagesUseCase;
import dagger.internal.Preconditions;
import app.inject3.ScopedProvider;
import javax.inject.Provider;

public final class ViewModelFactoryProvider implements ScopedProvider {
    private final FactoryModule factoryModule;

    private final Provider storageSourceProvider;

    private final Provider filterRequestProvider;

    private final Provider defaultRequestProvider;

    private final Provider readerUseCaseProvider;

    private final Provider accountRequestProvider;

    private final Provider storageAvailableSourceProvider;

    /**
     * The parameter order in this constructor, in create and in the get call is storage source,
     * filter, default, use case, account, availability. Swapping two providers still compiles,
     * because they are raw, but fails with ClassCastException at get.
     */
    public ViewModelFactoryProvider(FactoryModule factoryModule,
        Provider storageSourceProvider, Provider filterRequestProvider,
        Provider defaultRequestProvider, Provider readerUseCaseProvider,
        Provider accountRequestProvider,
        Provider storageAvailableSourceProvider) {
        this.factoryModule = factoryModule;
        this.storageSourceProvider = storageSourceProvider;
        this.filterRequestProvider = filterRequestProvider;
        this.defaultRequestProvider = defaultRequestProvider;
        this.readerUseCaseProvider = readerUseCaseProvider;
        this.accountRequestProvider = accountRequestProvider;
        this.storageAvailableSourceProvider = storageAvailableSourceProvider;
    }

    @Override
    public ViewModelProvider.Factory get() {
        // Arguments are evaluated left to right, so the providers are called in declaration order,
        // from storageSourceProvider through storageAvailableSourceProvider. A ClassCastException
        // in an early cast stops the later providers from being asked.
        return provideViewModelFactory(factoryModule, (StorageSource) storageSourceProvider.get(), (FilterRequest) filterRequestProvider.get(), (DefaultRequest) defaultRequestProvider.get(), (LoadPagesUseCase) readerUseCaseProvider.get(), (AccountRequest) accountRequestProvider.get(), (StorageAvailableSource) storageAvailableSourceProvider.get());
    }

    public static ViewModelFactoryProvider create(FactoryModule factoryModule,
        Provider storageSourceProvider, Provider filterRequestProvider,
        Provider defaultRequestProvider, Provider readerUseCaseProvider,
        Provider accountRequestProvider,
        Provider storageAvailableSourceProvider) {
        return new ViewModelFactoryProvider(factoryModule, storageSourceProvider, filterRequestProvider, defaultRequestProvider, readerUseCaseProvider, accountRequestProvider, storageAvailableSourceProvider);
    }

    public static ViewModelProvider.Factory provideViewModelFactory(FactoryModule instance,
        StorageSource api, FilterRequest s, DefaultRequest sh, LoadPagesUseCase k,
        AccountRequest book, StorageAvailableSource a) {
        // checkNotNull turns a null from newViewModelFactory into a NullPointerException, so get
        // never returns null.
        return (ViewModelProvider.Factory) Preconditions.checkNotNull(instance.newViewModelFactory(api, s, sh, k, book, a));
    }
}
