/*
 * Adapts LibrarySettingModule.provideLibraryUpdateUseCase to ScopedProvider. Each get() resolves
 * the context and reading repository providers, casts the two values and passes them via the
 * static method to the module, whose result is null-checked.
 */
package app.librarysettingdi;

import app.action.ActionContext;
import app.action.ResourceAction;
import app.inject3.ScopedProvider;
import app.net.ActionFactory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Builds a new ResourceAction through LibrarySettingModule.provideLibraryUpdateUseCase on every get(); nothing is cached here.
 */
public final class LibrarySettingModule_LibraryUpdateUseCaseFactory implements ScopedProvider {
    private final LibrarySettingModule module;
    private final Provider contextProvider;
    /**
     * Because these providers are raw, only the casts in get() check them. A provider of another
     * type fails there with ClassCastException.
     */
    private final Provider readingRepositoryProvider;

    public LibrarySettingModule_LibraryUpdateUseCaseFactory(LibrarySettingModule module, Provider contextProvider, Provider readingRepositoryProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
        this.readingRepositoryProvider = readingRepositoryProvider;
    }

    public static LibrarySettingModule_LibraryUpdateUseCaseFactory create(LibrarySettingModule module, Provider contextProvider, Provider readingRepositoryProvider) {
        return new LibrarySettingModule_LibraryUpdateUseCaseFactory(module, contextProvider, readingRepositoryProvider);
    }

    public static ResourceAction provideLibraryUpdateUseCase(LibrarySettingModule module, ActionContext context, ActionFactory readingRepository) {
        // The module returns a new ResourceAction for each call; checkNotNullFromProvides throws
        // NullPointerException on null.
        return Preconditions.checkNotNullFromProvides(module.provideLibraryUpdateUseCase(context, readingRepository));
    }

    @Override
    public ResourceAction get() {
        // The context provider is called first, then the reading repository provider.
        return provideLibraryUpdateUseCase(module, (ActionContext) contextProvider.get(), (ActionFactory) readingRepositoryProvider.get());
    }
}
