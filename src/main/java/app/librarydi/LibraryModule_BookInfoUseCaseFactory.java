/*
 * Wraps LibraryModule.provideBookInfoUseCase as a ScopedProvider. Each get pulls an ActionContext
 * and a MenuActions from the two stored raw providers, passes them to the module and returns its
 * non-null result. The static create and provideBookInfoUseCase methods expose the same steps to
 * callers that hold no instance.
 */
package app.librarydi;

import app.action.ActionContext;
import app.inject3.ScopedProvider;
import app.net.MenuActions;
import app.request2.ConfigRequest;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Builds a new ConfigRequest through LibraryModule.provideBookInfoUseCase on every get(); nothing is cached here.
 */
public final class LibraryModule_BookInfoUseCaseFactory implements ScopedProvider {
    private final LibraryModule module;
    /**
     * Raw Provider whose value is cast to ActionContext only when get runs, so a value of the
     * wrong type surfaces there as a ClassCastException.
     */
    private final Provider contextProvider;
    private final Provider libraryRepositoryProvider;

    public LibraryModule_BookInfoUseCaseFactory(LibraryModule module, Provider contextProvider, Provider libraryRepositoryProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
        this.libraryRepositoryProvider = libraryRepositoryProvider;
    }

    public static LibraryModule_BookInfoUseCaseFactory create(LibraryModule module, Provider contextProvider, Provider libraryRepositoryProvider) {
        return new LibraryModule_BookInfoUseCaseFactory(module, contextProvider, libraryRepositoryProvider);
    }

    public static ConfigRequest provideBookInfoUseCase(LibraryModule module, ActionContext context, MenuActions libraryRepository) {
        // Throws NullPointerException when the module returns null.
        return Preconditions.checkNotNullFromProvides(module.provideBookInfoUseCase(context, libraryRepository));
    }

    @Override
    public ConfigRequest get() {
        return provideBookInfoUseCase(module, (ActionContext) contextProvider.get(), (MenuActions) libraryRepositoryProvider.get());
    }
}
