/*
 * Adapts LibraryModule.provideReadingProgressUseCase to ScopedProvider. The module and three
 * providers are stored once. Each get() pulls a value from every provider, casts it and hands all
 * of them to the static method, which calls the module.
 */
package app.librarydi;

import app.action.ActionContext;
import app.actions.ItemListAction;
import app.inject3.ScopedProvider;
import app.net.ActionFactory;
import app.net.MenuActions;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Builds a new ItemListAction through LibraryModule.provideReadingProgressUseCase on every get(); nothing is cached here.
 */
public final class LibraryModule_ReadingProgressUseCaseFactory implements ScopedProvider {
    private final LibraryModule module;
    /**
     * These are raw Provider fields, so only the casts in get() check their values. A provider of
     * the wrong type is accepted here and fails later with ClassCastException.
     */
    private final Provider contextProvider;
    private final Provider libraryRepositoryProvider;
    private final Provider readingRepositoryProvider;

    public LibraryModule_ReadingProgressUseCaseFactory(LibraryModule module, Provider contextProvider, Provider libraryRepositoryProvider, Provider readingRepositoryProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
        this.libraryRepositoryProvider = libraryRepositoryProvider;
        this.readingRepositoryProvider = readingRepositoryProvider;
    }

    public static LibraryModule_ReadingProgressUseCaseFactory create(LibraryModule module, Provider contextProvider, Provider libraryRepositoryProvider, Provider readingRepositoryProvider) {
        return new LibraryModule_ReadingProgressUseCaseFactory(module, contextProvider, libraryRepositoryProvider, readingRepositoryProvider);
    }

    public static ItemListAction provideReadingProgressUseCase(LibraryModule module, ActionContext context, MenuActions libraryRepository, ActionFactory readingRepository) {
        // A null from the module is rejected with a NullPointerException rather than returned.
        return Preconditions.checkNotNullFromProvides(module.provideReadingProgressUseCase(context, libraryRepository, readingRepository));
    }

    @Override
    public ItemListAction get() {
        // Providers are queried left to right, context first.
        return provideReadingProgressUseCase(module, (ActionContext) contextProvider.get(), (MenuActions) libraryRepositoryProvider.get(), (ActionFactory) readingRepositoryProvider.get());
    }
}
