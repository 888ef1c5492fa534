/*
 * Supplies a new SetDarkModeAction on every get(): it reads a ReaderSettings from its one provider
 * and hands it to AppModule.provideProfile, whose result is checked for null.
 */
package app.di;

import app.actions.SetDarkModeAction;
import app.net.ReaderSettings;

public final class ProfileProvider implements app.inject3.ScopedProvider {
    private final AppModule module;
    private final javax.inject.Provider netProvider;

    public ProfileProvider(AppModule module, javax.inject.Provider netProvider) {
        this.module = module;
        this.netProvider = netProvider;
    }

    public static ProfileProvider create(AppModule module, javax.inject.Provider netProvider) {
        return new ProfileProvider(module, netProvider);
    }

    public static SetDarkModeAction provideProfile(AppModule instance, ReaderSettings net) {
        // A null from the module becomes a NullPointerException here instead of reaching the
        // caller.
        return dagger.internal.Preconditions.checkNotNullFromProvides(instance.provideProfile(net));
    }

    @Override
    public SetDarkModeAction get() {
        return provideProfile(module, (ReaderSettings) netProvider.get());
    }
}
