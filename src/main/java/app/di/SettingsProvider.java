/*
 * Supplies a new SetNotificationsAction on every get(): it reads a ReaderSettings from its one
 * provider and hands it to AppModule.provideSettings, whose result is checked for null.
 */
package app.di;

import app.actions.SetNotificationsAction;
import app.net.ReaderSettings;

public final class SettingsProvider implements app.inject3.ScopedProvider {
    private final AppModule module;
    private final javax.inject.Provider netProvider;

    public SettingsProvider(AppModule module, javax.inject.Provider netProvider) {
        this.module = module;
        this.netProvider = netProvider;
    }

    public static SettingsProvider create(AppModule module, javax.inject.Provider netProvider) {
        return new SettingsProvider(module, netProvider);
    }

    public static SetNotificationsAction provideSettings(AppModule instance, ReaderSettings net) {
        // A null from the module becomes a NullPointerException here instead of reaching the
        // caller.
        return dagger.internal.Preconditions.checkNotNullFromProvides(instance.provideSettings(net));
    }

    @Override
    public SetNotificationsAction get() {
        return provideSettings(module, (ReaderSettings) netProvider.get());
    }
}
