/*
 * Adapts LibrarySettingModule.provideLibraryDeleteUseCase to ScopedProvider. get() takes one value
 * from the context provider and one from the reading repository provider, casts them and hands
 * them with the module to the static method, which null-checks the module's result.
 */
package app.librarysettingdi;

import app.action.ActionContext;
import app.action.LookupAction;
import app.inject3.ScopedProvider;
import app.net.ActionFactory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Builds a new LookupAction through LibrarySettingModule.provideLibraryDeleteUseCase on every get(); nothing is cached here.
 */
public final class LibrarySettingModule_LibraryDeleteUseCaseFactory implements ScopedProvider {
    private final LibrarySettingModule module;
    private final Provider contextProvider;
    /**
     * Both providers are raw, so only the casts in get() check what they return. A wrong binding
     * gives ClassCastException there.
     */
    private final Provider readingRepositoryProvider;

    public LibrarySettingModule_LibraryDeleteUseCaseFactory(LibrarySettingModule module, Provider contextProvider, Provider readingRepositoryProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
        this.readingRepositoryProvider = readingRepositoryProvider;
    }

    public static LibrarySettingModule_LibraryDeleteUseCaseFactory create(LibrarySettingModule module, Provider contextProvider, Provider readingRepositoryProvider) {
        return new LibrarySettingModule_LibraryDeleteUseCaseFactory(module, contextProvider, readingRepositoryProvider);
    }

    public static LookupAction provideLibraryDeleteUseCase(LibrarySettingModule module, ActionContext context, ActionFactory readingRepository) {
        // The module builds a new LookupAction per call; a null result throws NullPointerException
        // instead of being returned.
        return Preconditions.checkNotNullFromProvides(module.provideLibraryDeleteUseCase(context, readingRepository));
    }

    @Override
    public LookupAction get() {
        // The context is resolved before the repository.
        return provideLibraryDeleteUseCase(module, (ActionContext) contextProvider.get(), (ActionFactory) readingRepositoryProvider.get());
    }
}
