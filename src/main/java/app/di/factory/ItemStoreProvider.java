/*
 * Supplies an ItemStore by fetching an ActionContext, a ViewStateSource and an Availability from
 * three injected providers and handing them to ComponentFactory.createItemStore. The static
 * provideItemStore does the null-checked construction, and get() only gathers its arguments.
 */
package app.di.factory;

import app.action.ActionContext;
import dagger.internal.Preconditions;
import app.inject3.ScopedProvider;
import app.util.Availability;
import app.net.ViewStateSource;
import javax.inject.Provider;
import app.store.ItemStore;

public final class ItemStoreProvider implements ScopedProvider {
    private final ComponentFactory componentFactory;
    /**
     * Untyped providers; get() casts each result to the matching parameter type of
     * provideItemStore.
     */
    private final Provider actionContextProvider;
    private final Provider viewStateSourceProvider;
    private final Provider apiClientProvider;

    public ItemStoreProvider(ComponentFactory componentFactory, Provider actionContextProvider, Provider viewStateSourceProvider, Provider apiClientProvider) {
        this.componentFactory = componentFactory;
        this.actionContextProvider = actionContextProvider;
        this.viewStateSourceProvider = viewStateSourceProvider;
        this.apiClientProvider = apiClientProvider;
    }

    public static ItemStoreProvider create(ComponentFactory componentFactory, Provider actionContextProvider, Provider viewStateSourceProvider, Provider apiClientProvider) {
        return new ItemStoreProvider(componentFactory, actionContextProvider, viewStateSourceProvider, apiClientProvider);
    }

    /**
     * Throws NullPointerException via Dagger's checkNotNull when the factory returns null, so
     * callers never receive null.
     */
    public static ItemStore provideItemStore(ComponentFactory componentFactory, ActionContext actionContext, ViewStateSource viewStateSource, Availability apiClient) {
        return (ItemStore) Preconditions.checkNotNull(componentFactory.createItemStore(actionContext, viewStateSource, apiClient));
    }

    @Override
    public ItemStore get() {
        // Arguments are evaluated left to right, so the action context is fetched first; each call
        // fetches fresh values and asks the factory for a new store.
        return provideItemStore(this.componentFactory, (ActionContext) this.actionContextProvider.get(), (ViewStateSource) this.viewStateSourceProvider.get(), (Availability) this.apiClientProvider.get());
    }
}
