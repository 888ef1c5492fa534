/*
 * Hands out SaveItemAction objects made by LibraryModule.provideFilterOptionUseCase from the one
 * ReaderSettings provider it keeps. Each get resolves that provider, casts the value and returns
 * the module's result once it passes the null check.
 */
package app.librarydi;

import app.actions.SaveItemAction;
import app.inject3.ScopedProvider;
import app.net.ReaderSettings;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Builds a new SaveItemAction through LibraryModule.provideFilterOptionUseCase on every get(); nothing is cached here.
 */
public final class LibraryModule_FilterOptionUseCaseFactory implements ScopedProvider {
    private final LibraryModule module;
    /**
     * Raw Provider; the cast to ReaderSettings happens only in get.
     */
    private final Provider settingRepositoryProvider;

    public LibraryModule_FilterOptionUseCaseFactory(LibraryModule module, Provider settingRepositoryProvider) {
        this.module = module;
        this.settingRepositoryProvider = settingRepositoryProvider;
    }

    public static LibraryModule_FilterOptionUseCaseFactory create(LibraryModule module, Provider settingRepositoryProvider) {
        return new LibraryModule_FilterOptionUseCaseFactory(module, settingRepositoryProvider);
    }

    public static SaveItemAction provideFilterOptionUseCase(LibraryModule module, ReaderSettings settingRepository) {
        return Preconditions.checkNotNullFromProvides(module.provideFilterOptionUseCase(settingRepository));
    }

    @Override
    public SaveItemAction get() {
        // No ActionContext is involved here, unlike the request factories beside it.
        return provideFilterOptionUseCase(module, (ReaderSettings) settingRepositoryProvider.get());
    }
}
