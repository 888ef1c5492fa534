/*
 * Supplies AccountRequest objects by delegating to LibraryModule.provideDeleteBookUseCase. Each
 * get resolves the ActionContext and MenuActions providers held since construction and hands both
 * values to the module, whose result must be non-null.
 */
package app.librarydi;

import app.action.ActionContext;
import app.inject3.ScopedProvider;
import app.net.MenuActions;
import app.request2.AccountRequest;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Builds a new AccountRequest through LibraryModule.provideDeleteBookUseCase on every get(); nothing is cached here.
 */
public final class LibraryModule_DeleteBookUseCaseFactory implements ScopedProvider {
    private final LibraryModule module;
    private final Provider contextProvider;
    /**
     * Raw Provider whose value is cast to MenuActions only inside get, so a value of a mismatched
     * type shows up there, not at construction.
     */
    private final Provider libraryRepositoryProvider;

    public LibraryModule_DeleteBookUseCaseFactory(LibraryModule module, Provider contextProvider, Provider libraryRepositoryProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
        this.libraryRepositoryProvider = libraryRepositoryProvider;
    }

    public static LibraryModule_DeleteBookUseCaseFactory create(LibraryModule module, Provider contextProvider, Provider libraryRepositoryProvider) {
        return new LibraryModule_DeleteBookUseCaseFactory(module, contextProvider, libraryRepositoryProvider);
    }

    public static AccountRequest provideDeleteBookUseCase(LibraryModule module, ActionContext context, MenuActions libraryRepository) {
        // This static form lets callers that already hold the context and repository skip the
        // providers; a null result still throws NullPointerException.
        return Preconditions.checkNotNullFromProvides(module.provideDeleteBookUseCase(context, libraryRepository));
    }

    @Override
    public AccountRequest get() {
        return provideDeleteBookUseCase(module, (ActionContext) contextProvider.get(), (MenuActions) libraryRepositoryProvider.get());
    }
}
