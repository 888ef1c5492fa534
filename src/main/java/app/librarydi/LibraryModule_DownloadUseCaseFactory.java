/*
 * Backs LibraryModule.provideDownloadUseCase with three raw providers, unlike the two-provider
 * request factories beside it. Each get reads the context, the StateSource and the MenuActions
 * providers in that order, passes the values to the module and returns the LoadPagesUseCase after
 * a null check. create and the static provideDownloadUseCase offer the same path without an
 * instance.
 */
package app.librarydi;

import app.action.ActionContext;
import app.inject3.ScopedProvider;
import app.net.MenuActions;
import app.net.StateSource;
import app.usecase.LoadPagesUseCase;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Builds a new LoadPagesUseCase through LibraryModule.provideDownloadUseCase on every get(); nothing is cached here.
 */
public final class LibraryModule_DownloadUseCaseFactory implements ScopedProvider {
    private final LibraryModule module;
    private final Provider contextProvider;
    /**
     * Raw Provider cast to StateSource in get. Keep it between the context and library providers:
     * the constructor and create take all three as plain Provider, so swapping two of them would
     * still compile and would fail only at the cast.
     */
    private final Provider storeRepositoryProvider;
    private final Provider libraryRepositoryProvider;

    public LibraryModule_DownloadUseCaseFactory(LibraryModule module, Provider contextProvider, Provider storeRepositoryProvider, Provider libraryRepositoryProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
        this.storeRepositoryProvider = storeRepositoryProvider;
        this.libraryRepositoryProvider = libraryRepositoryProvider;
    }

    public static LibraryModule_DownloadUseCaseFactory create(LibraryModule module, Provider contextProvider, Provider storeRepositoryProvider, Provider libraryRepositoryProvider) {
        return new LibraryModule_DownloadUseCaseFactory(module, contextProvider, storeRepositoryProvider, libraryRepositoryProvider);
    }

    public static LoadPagesUseCase provideDownloadUseCase(LibraryModule module, ActionContext context, StateSource storeRepository, MenuActions libraryRepository) {
        return Preconditions.checkNotNullFromProvides(module.provideDownloadUseCase(context, storeRepository, libraryRepository));
    }

    @Override
    public LoadPagesUseCase get() {
        return provideDownloadUseCase(module, (ActionContext) contextProvider.get(), (StateSource) storeRepositoryProvider.get(), (MenuActions) libraryRepositoryProvider.get());
    }
}
