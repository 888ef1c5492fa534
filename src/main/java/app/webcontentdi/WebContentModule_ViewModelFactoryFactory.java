/*
 * Feeds WebContentModule into a provider graph. get pulls an AuthErrorTask from the use-case
 * provider, casts it, and passes the module and task to the static provideViewModelFactory. That
 * static method lets code build a factory without an instance of this class.
 * checkNotNullFromProvides turns a null from the module into an exception.
 */
package app.webcontentdi;

import androidx.lifecycle.ViewModelProvider;
import app.auth.AuthErrorTask;
import app.inject3.ScopedProvider;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Builds a new ViewModelProvider.Factory through WebContentModule.provideViewModelFactory on every get(); nothing is cached here.
 */
public final class WebContentModule_ViewModelFactoryFactory implements ScopedProvider {
    private final WebContentModule module;
    /**
     * This is a raw Provider. get casts its value to AuthErrorTask, so a provider of another type
     * fails with ClassCastException on the first get, not at construction.
     */
    private final Provider webContentUseCaseProvider;

    public WebContentModule_ViewModelFactoryFactory(WebContentModule module, Provider webContentUseCaseProvider) {
        this.module = module;
        this.webContentUseCaseProvider = webContentUseCaseProvider;
    }

    public static WebContentModule_ViewModelFactoryFactory create(WebContentModule module, Provider webContentUseCaseProvider) {
        return new WebContentModule_ViewModelFactoryFactory(module, webContentUseCaseProvider);
    }

    public static ViewModelProvider.Factory provideViewModelFactory(WebContentModule module, AuthErrorTask webContentUseCase) {
        return Preconditions.checkNotNullFromProvides(module.provideViewModelFactory(webContentUseCase));
    }

    @Override
    public ViewModelProvider.Factory get() {
        return provideViewModelFactory(module, (AuthErrorTask) webContentUseCaseProvider.get());
    }
}
