/*
 * Supplies a ReaderPresenter through ReaderModule. get() reads each of its three untyped
 * providers, casts the values to ActionContext, RequestMapper and SettingsStore, and hands them to
 * providePresenter, which calls createPresenter and rejects a null result. get() asks the
 * providers and the module again on every call, and createPresenter uses new, so each call yields
 * a new presenter.
 */
package app.di4;

import app.action.ActionContext;
import app.net.RequestMapper;
import app.net.SettingsStore;
import app.presenter.ReaderPresenter;
import app.inject3.ScopedProvider;
import dagger.internal.Preconditions;

public final class ReaderPresenterFactory implements ScopedProvider {

    private final ReaderModule module;

    private final javax.inject.Provider dataProvider;

    private final javax.inject.Provider mapperProvider;

    private final javax.inject.Provider configProvider;

    public ReaderPresenterFactory(
            ReaderModule module,
            javax.inject.Provider dataProvider,
            javax.inject.Provider mapperProvider,
            javax.inject.Provider configProvider) {
        this.module = module;
        this.dataProvider = dataProvider;
        this.mapperProvider = mapperProvider;
        this.configProvider = configProvider;
    }

    @Override
    public ReaderPresenter get() {
        // Providers are read left to right, data before mapper before config; a value of the wrong
        // type throws ClassCastException before the module is reached.
        return providePresenter(module, (ActionContext) dataProvider.get(), (RequestMapper) mapperProvider.get(), (SettingsStore) configProvider.get());
    }

    public static ReaderPresenterFactory create(
            ReaderModule module,
            javax.inject.Provider dataProvider,
            javax.inject.Provider mapperProvider,
            javax.inject.Provider configProvider) {
        return new ReaderPresenterFactory(module, dataProvider, mapperProvider, configProvider);
    }

    // The module's result must not be null.
    public static ReaderPresenter providePresenter(
            ReaderModule instance, ActionContext data, RequestMapper mapper, SettingsStore config) {
        return (ReaderPresenter) Preconditions.checkNotNullFromProvides(
                instance.createPresenter(data, mapper, config));
    }
}
