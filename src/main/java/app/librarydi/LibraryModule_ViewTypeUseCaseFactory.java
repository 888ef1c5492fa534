/*
 * Wraps LibraryModule.provideViewTypeUseCase as a ScopedProvider that reads its single
 * ReaderSettings argument from a provider on each get().
 */
package app.librarydi;

import app.actions.CategorySource;
import app.inject3.ScopedProvider;
import app.net.ReaderSettings;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Builds a new CategorySource through LibraryModule.provideViewTypeUseCase on every get(); nothing is cached here.
 */
public final class LibraryModule_ViewTypeUseCaseFactory implements ScopedProvider {
    private final LibraryModule module;
    /**
     * Raw provider: the cast in get() is where a mis-typed binding throws ClassCastException.
     */
    private final Provider settingRepositoryProvider;

    public LibraryModule_ViewTypeUseCaseFactory(LibraryModule module, Provider settingRepositoryProvider) {
        this.module = module;
        this.settingRepositoryProvider = settingRepositoryProvider;
    }

    public static LibraryModule_ViewTypeUseCaseFactory create(LibraryModule module, Provider settingRepositoryProvider) {
        return new LibraryModule_ViewTypeUseCaseFactory(module, settingRepositoryProvider);
    }

    public static CategorySource provideViewTypeUseCase(LibraryModule module, ReaderSettings settingRepository) {
        // Turns a null from the module into a NullPointerException, so callers always receive a
        // CategorySource.
        return Preconditions.checkNotNullFromProvides(module.provideViewTypeUseCase(settingRepository));
    }

    @Override
    public CategorySource get() {
        // The settings provider is asked again for each call, with no value kept between calls.
        return provideViewTypeUseCase(module, (ReaderSettings) settingRepositoryProvider.get());
    }
}
