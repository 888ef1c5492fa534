/*
 * Adapts LibrarySettingModule.provideLibraryListUseCase to ScopedProvider. On each get() it
 * resolves an ActionContext and an ActionFactory from stored providers and passes them through the
 * static method to the module.
 */
package app.librarysettingdi;

import app.action.ActionContext;
import app.action.FlagAction;
import app.inject3.ScopedProvider;
import app.net.ActionFactory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Builds a new FlagAction through LibrarySettingModule.provideLibraryListUseCase on every get(); nothing is cached here.
 */
public final class LibrarySettingModule_LibraryListUseCaseFactory implements ScopedProvider {
    private final LibrarySettingModule module;
    private final Provider contextProvider;
    /**
     * Raw providers whose values are type-checked only by the casts in get(). A mismatch shows up
     * as ClassCastException at that point.
     */
    private final Provider readingRepositoryProvider;

    public LibrarySettingModule_LibraryListUseCaseFactory(LibrarySettingModule module, Provider contextProvider, Provider readingRepositoryProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
        this.readingRepositoryProvider = readingRepositoryProvider;
    }

    public static LibrarySettingModule_LibraryListUseCaseFactory create(LibrarySettingModule module, Provider contextProvider, Provider readingRepositoryProvider) {
        return new LibrarySettingModule_LibraryListUseCaseFactory(module, contextProvider, readingRepositoryProvider);
    }

    public static FlagAction provideLibraryListUseCase(LibrarySettingModule module, ActionContext context, ActionFactory readingRepository) {
        // Returns a freshly built FlagAction from the module, or throws NullPointerException if
        // the module returned null.
        return Preconditions.checkNotNullFromProvides(module.provideLibraryListUseCase(context, readingRepository));
    }

    @Override
    public FlagAction get() {
        // Nothing is held between calls; both providers are asked again every time.
        return provideLibraryListUseCase(module, (ActionContext) contextProvider.get(), (ActionFactory) readingRepositoryProvider.get());
    }
}
