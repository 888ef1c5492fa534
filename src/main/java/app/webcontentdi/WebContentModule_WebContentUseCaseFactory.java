/*
 * Feeds WebContentModule into a provider graph to build AuthErrorTask instances. get asks each of
 * the three providers for a value, casts the values to ActionContext, ResultSource and
 * SettingsStore, and passes them to the module. Whether those inputs are shared between tasks
 * depends on the providers that were passed in. The static create and provideWebContentUseCase let
 * code build either this factory or a single task directly.
 */
package app.webcontentdi;

import app.action.ActionContext;
import app.auth.AuthErrorTask;
import app.inject3.ScopedProvider;
import app.net.ResultSource;
import app.net.SettingsStore;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Builds a new AuthErrorTask through WebContentModule.provideWebContentUseCase on every get(); nothing is cached here.
 */
public final class WebContentModule_WebContentUseCaseFactory implements ScopedProvider {
    private final WebContentModule module;
    /**
     * These three providers are untyped. Their values are cast in get, so a mismatched provider
     * fails there with ClassCastException.
     */
    private final Provider contextProvider;
    private final Provider contentRepositoryProvider;
    private final Provider bookRepositoryProvider;

    public WebContentModule_WebContentUseCaseFactory(WebContentModule module, Provider contextProvider, Provider contentRepositoryProvider, Provider bookRepositoryProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
        this.contentRepositoryProvider = contentRepositoryProvider;
        this.bookRepositoryProvider = bookRepositoryProvider;
    }

    public static WebContentModule_WebContentUseCaseFactory create(WebContentModule module, Provider contextProvider, Provider contentRepositoryProvider, Provider bookRepositoryProvider) {
        return new WebContentModule_WebContentUseCaseFactory(module, contextProvider, contentRepositoryProvider, bookRepositoryProvider);
    }

    public static AuthErrorTask provideWebContentUseCase(WebContentModule module, ActionContext context, ResultSource contentRepository, SettingsStore bookRepository) {
        return Preconditions.checkNotNullFromProvides(module.provideWebContentUseCase(context, contentRepository, bookRepository));
    }

    @Override
    public AuthErrorTask get() {
        // Each provider is read on every call, in argument order starting with the context. A null
        // task from the module throws NullPointerException from checkNotNullFromProvides.
        return provideWebContentUseCase(module, (ActionContext) contextProvider.get(), (ResultSource) contentRepositoryProvider.get(), (SettingsStore) bookRepositoryProvider.get());
    }
}
