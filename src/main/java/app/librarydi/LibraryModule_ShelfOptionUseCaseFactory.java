/*
 * Wraps LibraryModule.provideShelfOptionUseCase as a ScopedProvider whose get() feeds it the
 * current value of a single settings provider.
 */
package app.librarydi;

import app.actions.StorageAvailableSource;
import app.inject3.ScopedProvider;
import app.net.ReaderSettings;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Builds a new StorageAvailableSource through LibraryModule.provideShelfOptionUseCase on every get(); nothing is cached here.
 */
public final class LibraryModule_ShelfOptionUseCaseFactory implements ScopedProvider {
    private final LibraryModule module;
    /**
     * Raw provider whose value is cast to ReaderSettings in get(), so a wrong binding surfaces as
     * ClassCastException there.
     */
    private final Provider settingRepositoryProvider;

    public LibraryModule_ShelfOptionUseCaseFactory(LibraryModule module, Provider settingRepositoryProvider) {
        this.module = module;
        this.settingRepositoryProvider = settingRepositoryProvider;
    }

    public static LibraryModule_ShelfOptionUseCaseFactory create(LibraryModule module, Provider settingRepositoryProvider) {
        return new LibraryModule_ShelfOptionUseCaseFactory(module, settingRepositoryProvider);
    }

    public static StorageAvailableSource provideShelfOptionUseCase(LibraryModule module, ReaderSettings settingRepository) {
        // checkNotNullFromProvides turns a null from the module into a NullPointerException, so
        // get() never returns null.
        return Preconditions.checkNotNullFromProvides(module.provideShelfOptionUseCase(settingRepository));
    }

    @Override
    public StorageAvailableSource get() {
        // The settings provider is queried anew on every call.
        return provideShelfOptionUseCase(module, (ReaderSettings) settingRepositoryProvider.get());
    }
}
