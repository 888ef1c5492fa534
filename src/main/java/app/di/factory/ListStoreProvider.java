/*
 * Supplies the list store, an ApiViewModelFactory, by taking an ActionContext, a ViewStateSource
 * and an Availability from three injected providers and passing them to
 * ComponentFactory.createListStore. provideListStore performs the null-checked build, while get()
 * only collects its inputs.
 */
package app.di.factory;

import app.action.ActionContext;
import dagger.internal.Preconditions;
import app.inject3.ScopedProvider;
import app.util.Availability;
import app.net.ViewStateSource;
import javax.inject.Provider;
import app.store.ApiViewModelFactory;

public final class ListStoreProvider implements ScopedProvider {
    private final ComponentFactory componentFactory;
    /**
     * Held as raw Provider, so the casts in get() are where a wrongly bound type would surface.
     */
    private final Provider actionContextProvider;
    private final Provider viewStateSourceProvider;
    private final Provider apiClientProvider;

    public ListStoreProvider(ComponentFactory componentFactory, Provider actionContextProvider, Provider viewStateSourceProvider, Provider apiClientProvider) {
        this.componentFactory = componentFactory;
        this.actionContextProvider = actionContextProvider;
        this.viewStateSourceProvider = viewStateSourceProvider;
        this.apiClientProvider = apiClientProvider;
    }

    public static ListStoreProvider create(ComponentFactory componentFactory, Provider actionContextProvider, Provider viewStateSourceProvider, Provider apiClientProvider) {
        return new ListStoreProvider(componentFactory, actionContextProvider, viewStateSourceProvider, apiClientProvider);
    }

    /**
     * Dagger's checkNotNull turns a null factory result into a NullPointerException rather than
     * returning it.
     */
    public static ApiViewModelFactory provideListStore(ComponentFactory componentFactory, ActionContext actionContext, ViewStateSource viewStateSource, Availability apiClient) {
        return (ApiViewModelFactory) Preconditions.checkNotNull(componentFactory.createListStore(actionContext, viewStateSource, apiClient));
    }

    @Override
    public ApiViewModelFactory get() {
        // No caching: each call queries all three providers again and asks the factory for a new
        // instance.
        return provideListStore(this.componentFactory, (ActionContext) this.actionContextProvider.get(), (ViewStateSource) this.viewStateSourceProvider.get(), (Availability) this.apiClientProvider.get());
    }
}
