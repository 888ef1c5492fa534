/*
 * Exposes LibraryModule.provideBookSyncUseCase as a ScopedProvider. The module and two raw
 * providers are fixed at construction. Each get reads both providers, casts their values to
 * ActionContext and MenuActions, and returns the module's DefaultRequest after a null check.
 */
package app.librarydi;

import app.action.ActionContext;
import app.inject3.ScopedProvider;
import app.net.MenuActions;
import app.request2.DefaultRequest;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Builds a new DefaultRequest through LibraryModule.provideBookSyncUseCase on every get(); nothing is cached here.
 */
public final class LibraryModule_BookSyncUseCaseFactory implements ScopedProvider {
    private final LibraryModule module;
    private final Provider contextProvider;
    private final Provider libraryRepositoryProvider;

    public LibraryModule_BookSyncUseCaseFactory(LibraryModule module, Provider contextProvider, Provider libraryRepositoryProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
        this.libraryRepositoryProvider = libraryRepositoryProvider;
    }

    /**
     * Static equivalent of the constructor; it checks none of its arguments, so a null module or
     * provider fails only on the first get.
     */
    public static LibraryModule_BookSyncUseCaseFactory create(LibraryModule module, Provider contextProvider, Provider libraryRepositoryProvider) {
        return new LibraryModule_BookSyncUseCaseFactory(module, contextProvider, libraryRepositoryProvider);
    }

    public static DefaultRequest provideBookSyncUseCase(LibraryModule module, ActionContext context, MenuActions libraryRepository) {
        // A null result from the module becomes a NullPointerException here.
        return Preconditions.checkNotNullFromProvides(module.provideBookSyncUseCase(context, libraryRepository));
    }

    @Override
    public DefaultRequest get() {
        return provideBookSyncUseCase(module, (ActionContext) contextProvider.get(), (MenuActions) libraryRepositoryProvider.get());
    }
}
