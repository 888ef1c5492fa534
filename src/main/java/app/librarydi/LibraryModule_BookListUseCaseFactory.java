/*
 * Turns LibraryModule.provideBookListUseCase into a ScopedProvider that resolves its context and
 * library-repository providers afresh on each get. A new value from either provider therefore
 * reaches the next ParamRequest. The static pair create and provideBookListUseCase serve callers
 * that build either the factory or the request directly.
 */
package app.librarydi;

import app.action.ActionContext;
import app.inject3.ScopedProvider;
import app.net.MenuActions;
import app.request2.ParamRequest;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Builds a new ParamRequest through LibraryModule.provideBookListUseCase on every get(); nothing is cached here.
 */
public final class LibraryModule_BookListUseCaseFactory implements ScopedProvider {
    private final LibraryModule module;
    private final Provider contextProvider;
    private final Provider libraryRepositoryProvider;

    public LibraryModule_BookListUseCaseFactory(LibraryModule module, Provider contextProvider, Provider libraryRepositoryProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
        this.libraryRepositoryProvider = libraryRepositoryProvider;
    }

    public static LibraryModule_BookListUseCaseFactory create(LibraryModule module, Provider contextProvider, Provider libraryRepositoryProvider) {
        return new LibraryModule_BookListUseCaseFactory(module, contextProvider, libraryRepositoryProvider);
    }

    public static ParamRequest provideBookListUseCase(LibraryModule module, ActionContext context, MenuActions libraryRepository) {
        // checkNotNullFromProvides rejects a null module result with a NullPointerException
        // instead of passing it on.
        return Preconditions.checkNotNullFromProvides(module.provideBookListUseCase(context, libraryRepository));
    }

    @Override
    public ParamRequest get() {
        // The context provider is read before the repository provider, and neither cast is checked
        // until this call.
        return provideBookListUseCase(module, (ActionContext) contextProvider.get(), (MenuActions) libraryRepositoryProvider.get());
    }
}
