/*
 * Adapts LibrarySettingModule.provideLibrarySelectUseCase to ScopedProvider. Each get() draws a
 * context, settings, reading repository and library repository from four providers. It passes
 * them, in that order, to the module via the static method, which rejects null.
 */
package app.librarysettingdi;

import app.action.ActionContext;
import app.action.ShelfAction;
import app.inject3.ScopedProvider;
import app.net.ActionFactory;
import app.net.MenuActions;
import app.net.ReaderSettings;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Builds a new ShelfAction through LibrarySettingModule.provideLibrarySelectUseCase on every get(); nothing is cached here.
 */
public final class LibrarySettingModule_LibrarySelectUseCaseFactory implements ScopedProvider {
    private final LibrarySettingModule module;
    private final Provider contextProvider;
    /**
     * All four providers are raw, so a mix-up between them compiles and surfaces only as
     * ClassCastException when get() casts.
     */
    private final Provider settingRepositoryProvider;
    private final Provider readingRepositoryProvider;
    private final Provider libraryRepositoryProvider;

    /**
     * Constructor order is context, settings, reading, library. LibraryModule's reading-progress
     * factory takes the library provider before the reading one, so wiring code must not copy
     * orders between the two.
     */
    public LibrarySettingModule_LibrarySelectUseCaseFactory(LibrarySettingModule module, Provider contextProvider, Provider settingRepositoryProvider, Provider readingRepositoryProvider, Provider libraryRepositoryProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
        this.settingRepositoryProvider = settingRepositoryProvider;
        this.readingRepositoryProvider = readingRepositoryProvider;
        this.libraryRepositoryProvider = libraryRepositoryProvider;
    }

    public static LibrarySettingModule_LibrarySelectUseCaseFactory create(LibrarySettingModule module, Provider contextProvider, Provider settingRepositoryProvider, Provider readingRepositoryProvider, Provider libraryRepositoryProvider) {
        return new LibrarySettingModule_LibrarySelectUseCaseFactory(module, contextProvider, settingRepositoryProvider, readingRepositoryProvider, libraryRepositoryProvider);
    }

    public static ShelfAction provideLibrarySelectUseCase(LibrarySettingModule module, ActionContext context, ReaderSettings settingRepository, ActionFactory readingRepository, MenuActions libraryRepository) {
        // The module returns a new ShelfAction built from exactly these four arguments.
        return Preconditions.checkNotNullFromProvides(module.provideLibrarySelectUseCase(context, settingRepository, readingRepository, libraryRepository));
    }

    @Override
    public ShelfAction get() {
        // Providers are queried left to right in constructor order.
        return provideLibrarySelectUseCase(module, (ActionContext) contextProvider.get(), (ReaderSettings) settingRepositoryProvider.get(), (ActionFactory) readingRepositoryProvider.get(), (MenuActions) libraryRepositoryProvider.get());
    }
}
