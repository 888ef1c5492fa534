/*
 * Supplies SaveTitleAction instances: each get() fetches ReaderSettings from the given provider
 * and asks FactoryModule.newPresenter for a new presenter. The static providePresenter passes the
 * result through Dagger's checkNotNullFromProvides, which throws if the module returns null.
 */
package app.factory2;

import app.actions.SaveTitleAction;
import app.net.ReaderSettings;

public final class PresenterFactory implements app.inject3.ScopedProvider {

    private final FactoryModule module;
    private final javax.inject.Provider source;

    public PresenterFactory(FactoryModule module, javax.inject.Provider source) {
        this.module = module;
        this.source = source;
    }

    public static PresenterFactory create(FactoryModule module, javax.inject.Provider source) {
        return new PresenterFactory(module, source);
    }

    public static SaveTitleAction providePresenter(FactoryModule module, ReaderSettings source) {
        return (SaveTitleAction) dagger.internal.Preconditions.checkNotNullFromProvides(module.newPresenter(source));
    }

    @Override
    public SaveTitleAction get() {
        return providePresenter(module, (ReaderSettings) source.get());
    }
}
