/*
 * Supplies the ViewModelProvider.Factory for the reader screen by passing a presenter and a
 * TitleSource from two untyped providers to ReaderModule.createViewModelFactory.
 * provideViewModelFactory rejects a null result through Dagger's checkNotNullFromProvides. Both
 * providers are asked on every get(), so when they are ReaderPresenterFactory and
 * ReaderRepositoryFactory, each call builds a new factory around a new presenter and TitleSource.
 */
package app.di4;

import androidx.lifecycle.ViewModelProvider;

import app.actions.TitleSource;
import app.presenter.ReaderPresenter;
import app.inject3.ScopedProvider;
import dagger.internal.Preconditions;

public final class ReaderViewModelFactoryProvider implements ScopedProvider {
    private final ReaderModule module;

    private final javax.inject.Provider presenterProvider;

    private final javax.inject.Provider repositoryProvider;

    public ReaderViewModelFactoryProvider(
            ReaderModule module,
            javax.inject.Provider presenterProvider,
            javax.inject.Provider repositoryProvider) {
        this.module = module;
        this.presenterProvider = presenterProvider;
        this.repositoryProvider = repositoryProvider;
    }

    @Override
    public ViewModelProvider.Factory get() {
        // The presenter is fetched before the repository; either cast throws ClassCastException on
        // a value of the wrong type.
        return provideViewModelFactory(module, (ReaderPresenter) presenterProvider.get(), (TitleSource) repositoryProvider.get());
    }

    public static ReaderViewModelFactoryProvider create(
            ReaderModule module,
            javax.inject.Provider presenterProvider,
            javax.inject.Provider repositoryProvider) {
        return new ReaderViewModelFactoryProvider(
                module, presenterProvider, repositoryProvider);
    }

    public static ViewModelProvider.Factory provideViewModelFactory(
            ReaderModule instance, ReaderPresenter presenter, TitleSource repository) {
        return (ViewModelProvider.Factory) Preconditions.checkNotNullFromProvides(
                instance.createViewModelFactory(presenter, repository));
    }
}
