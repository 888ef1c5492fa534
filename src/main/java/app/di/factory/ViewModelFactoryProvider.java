/*
 * Supplies the ViewModelProvider.Factory that fragments use, built from a list store, an item
 * store and a reader controller drawn from three injected providers. get() gathers the three
 * dependencies, and provideViewModelFactory passes them to ComponentFactory.createViewModelFactory
 * and null-checks the result.
 */
package app.di.factory;

import androidx.lifecycle.ViewModelProvider;

import dagger.internal.Preconditions;
import app.inject3.ScopedProvider;
import javax.inject.Provider;
import app.reader.ReaderController;
import app.store.ApiViewModelFactory;
import app.store.ItemStore;

public final class ViewModelFactoryProvider implements ScopedProvider {
    private final ComponentFactory componentFactory;
    /**
     * The three providers are raw; get() casts their results to ApiViewModelFactory, ItemStore and
     * ReaderController in that order.
     */
    private final Provider apiViewModelFactoryProvider;
    private final Provider itemStoreProvider;
    private final Provider readerControllerProvider;

    public ViewModelFactoryProvider(ComponentFactory componentFactory, Provider apiViewModelFactoryProvider, Provider itemStoreProvider, Provider readerControllerProvider) {
        this.componentFactory = componentFactory;
        this.apiViewModelFactoryProvider = apiViewModelFactoryProvider;
        this.itemStoreProvider = itemStoreProvider;
        this.readerControllerProvider = readerControllerProvider;
    }

    public static ViewModelFactoryProvider create(ComponentFactory componentFactory, Provider apiViewModelFactoryProvider, Provider itemStoreProvider, Provider readerControllerProvider) {
        return new ViewModelFactoryProvider(componentFactory, apiViewModelFactoryProvider, itemStoreProvider, readerControllerProvider);
    }

    /**
     * Throws NullPointerException through Dagger's checkNotNull if the factory yields null.
     */
    public static ViewModelProvider.Factory provideViewModelFactory(ComponentFactory componentFactory, ApiViewModelFactory listStore, ItemStore itemStore, ReaderController controller) {
        return (ViewModelProvider.Factory) Preconditions.checkNotNull(componentFactory.createViewModelFactory(listStore, itemStore, controller));
    }

    @Override
    public ViewModelProvider.Factory get() {
        // Queries all three providers on every call, list store first, then item store, then
        // controller; nothing is cached.
        return provideViewModelFactory(this.componentFactory, (ApiViewModelFactory) this.apiViewModelFactoryProvider.get(), (ItemStore) this.itemStoreProvider.get(), (ReaderController) this.readerControllerProvider.get());
    }
}
