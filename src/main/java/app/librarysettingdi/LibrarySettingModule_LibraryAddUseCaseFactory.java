/*
 * Adapts LibrarySettingModule.provideLibraryAddUseCase to ScopedProvider. get() pulls an
 * ActionContext and an ActionFactory from the two stored providers and passes them to the module
 * through the static method, which rejects a null result.
 */
package app.librarysettingdi;

import app.action.ActionContext;
import app.action.ContentAction;
import app.inject3.ScopedProvider;
import app.net.ActionFactory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Builds a new ContentAction through LibrarySettingModule.provideLibraryAddUseCase on every get(); nothing is cached here.
 */
public final class LibrarySettingModule_LibraryAddUseCaseFactory implements ScopedProvider {
    private final LibrarySettingModule module;
    private final Provider contextProvider;
    /**
     * Raw providers, checked only by the casts in get(). A binding of the wrong type fails there
     * with ClassCastException.
     */
    private final Provider readingRepositoryProvider;

    public LibrarySettingModule_LibraryAddUseCaseFactory(LibrarySettingModule module, Provider contextProvider, Provider readingRepositoryProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
        this.readingRepositoryProvider = readingRepositoryProvider;
    }

    public static LibrarySettingModule_LibraryAddUseCaseFactory create(LibrarySettingModule module, Provider contextProvider, Provider readingRepositoryProvider) {
        return new LibrarySettingModule_LibraryAddUseCaseFactory(module, contextProvider, readingRepositoryProvider);
    }

    public static ContentAction provideLibraryAddUseCase(LibrarySettingModule module, ActionContext context, ActionFactory readingRepository) {
        // The module constructs a new ContentAction from its two arguments;
        // checkNotNullFromProvides throws NullPointerException on null.
        return Preconditions.checkNotNullFromProvides(module.provideLibraryAddUseCase(context, readingRepository));
    }

    @Override
    public ContentAction get() {
        // The context provider is queried before the reading repository provider.
        return provideLibraryAddUseCase(module, (ActionContext) contextProvider.get(), (ActionFactory) readingRepositoryProvider.get());
    }
}
