package app.factory2;

import androidx.lifecycle.a0_2;

import app.actions.SaveTitleAction;
import app.actions.StorageSource;

/**
 * Supplies the view-model factory from a repository source and a presenter source.
 */
public final class ViewModelFactoryProvider implements g5.c_2 {

    private final FactoryModule module;
    private final b6.a_2 repoSource;
    private final b6.a_2 presenterSource;

    public ViewModelFactoryProvider(FactoryModule module, b6.a_2 repoSource, b6.a_2 presenterSource) {
        this.module = module;
        this.repoSource = repoSource;
        this.presenterSource = presenterSource;
    }

    public static ViewModelFactoryProvider create(FactoryModule module, b6.a_2 repoSource, b6.a_2 presenterSource) {
        return new ViewModelFactoryProvider(module, repoSource, presenterSource);
    }

    public static a0_2.b_2 provideViewModelFactory(FactoryModule module, StorageSource repo, SaveTitleAction pres) {
        return (a0_2.b_2) g5.f_2.e(module.newViewModelFactory(repo, pres));
    }

    @Override
    public a0_2.b_2 get() {
        // Both sources are queried on every call, repository first, then presenter. Each get()
        // yields a new factory.
        return provideViewModelFactory(module, (StorageSource) repoSource.get(), (SaveTitleAction) presenterSource.get());
    }
}
