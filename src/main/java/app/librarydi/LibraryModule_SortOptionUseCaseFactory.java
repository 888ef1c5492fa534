/*
 * Wraps LibraryModule.provideSortOptionUseCase as a ScopedProvider that fetches its ReaderSettings
 * argument from a provider on each get().
 */
package app.librarydi;

import app.actions.ItemSource;
import app.inject3.ScopedProvider;
import app.net.ReaderSettings;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Builds a new ItemSource through LibraryModule.provideSortOptionUseCase on every get(); nothing is cached here.
 */
public final class LibraryModule_SortOptionUseCaseFactory implements ScopedProvider {
    private final LibraryModule module;
    /**
     * Untyped provider: the ReaderSettings cast in get() is the only type check, so a wrong
     * binding fails there with ClassCastException.
     */
    private final Provider settingRepositoryProvider;

    public LibraryModule_SortOptionUseCaseFactory(LibraryModule module, Provider settingRepositoryProvider) {
        this.module = module;
        this.settingRepositoryProvider = settingRepositoryProvider;
    }

    public static LibraryModule_SortOptionUseCaseFactory create(LibraryModule module, Provider settingRepositoryProvider) {
        return new LibraryModule_SortOptionUseCaseFactory(module, settingRepositoryProvider);
    }

    public static ItemSource provideSortOptionUseCase(LibraryModule module, ReaderSettings settingRepository) {
        // A null return from the module throws NullPointerException here instead of reaching the
        // caller.
        return Preconditions.checkNotNullFromProvides(module.provideSortOptionUseCase(settingRepository));
    }

    @Override
    public ItemSource get() {
        // Re-queries the settings provider on every call.
        return provideSortOptionUseCase(module, (ReaderSettings) settingRepositoryProvider.get());
    }
}
