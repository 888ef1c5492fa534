/*
 * Supplies the ViewModelProvider.Factory built by FactoryModule.newViewModelFactory from a
 * StorageSource and a SaveTitleAction. Each get() asks both providers for their values, repository
 * first, and casts them to the expected types. It then checks the module's result with Dagger's
 * checkNotNullFromProvides, which throws on null.
 */
package app.factory2;

import androidx.lifecycle.ViewModelProvider;

import app.actions.SaveTitleAction;
import app.actions.StorageSource;

public final class ViewModelFactoryProvider implements app.inject3.ScopedProvider {

    private final FactoryModule module;
    private final javax.inject.Provider repoSource;
    private final javax.inject.Provider presenterSource;

    public ViewModelFactoryProvider(FactoryModule module, javax.inject.Provider repoSource, javax.inject.Provider presenterSource) {
        this.module = module;
        this.repoSource = repoSource;
        this.presenterSource = presenterSource;
    }

    public static ViewModelFactoryProvider create(FactoryModule module, javax.inject.Provider repoSource, javax.inject.Provider presenterSource) {
        return new ViewModelFactoryProvider(module, repoSource, presenterSource);
    }

    public static ViewModelProvider.Factory provideViewModelFactory(FactoryModule module, StorageSource repo, SaveTitleAction pres) {
        return (ViewModelProvider.Factory) dagger.internal.Preconditions.checkNotNullFromProvides(module.newViewModelFactory(repo, pres));
    }

    @Override
    public ViewModelProvider.Factory get() {
        // A provider that yields another type fails here with ClassCastException; whether
        // repository and presenter are shared depends only on what those providers return.
        return provideViewModelFactory(module, (StorageSource) repoSource.get(), (SaveTitleAction) presenterSource.get());
    }
}
