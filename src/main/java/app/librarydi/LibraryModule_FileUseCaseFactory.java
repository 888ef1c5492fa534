/*
 * Provides MessageMapper objects from LibraryModule.provideFileUseCase and needs only one raw
 * provider, for an Android Context. Each get resolves that provider, casts the value to Context
 * and returns the module's result after a null check.
 */
package app.librarydi;

import android.content.Context;
import app.inject3.ScopedProvider;
import app.mapper.MessageMapper;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Builds a new MessageMapper through LibraryModule.provideFileUseCase on every get(); nothing is cached here.
 */
public final class LibraryModule_FileUseCaseFactory implements ScopedProvider {
    private final LibraryModule module;
    /**
     * Read on every get, so each mapper is built with whatever Context the provider returns at
     * that moment.
     */
    private final Provider contextProvider;

    public LibraryModule_FileUseCaseFactory(LibraryModule module, Provider contextProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
    }

    public static LibraryModule_FileUseCaseFactory create(LibraryModule module, Provider contextProvider) {
        return new LibraryModule_FileUseCaseFactory(module, contextProvider);
    }

    public static MessageMapper provideFileUseCase(LibraryModule module, Context context) {
        // A null from the module throws NullPointerException, so get never returns null.
        return Preconditions.checkNotNullFromProvides(module.provideFileUseCase(context));
    }

    @Override
    public MessageMapper get() {
        return provideFileUseCase(module, (Context) contextProvider.get());
    }
}
