/*
 * Supplies a new SetWifiOnlyAction on every get(): it reads a ReaderSettings from its one provider
 * and hands it to AppModule.provideConfig, whose result is checked for null.
 */
package app.di;

import app.actions.SetWifiOnlyAction;
import app.net.ReaderSettings;

public final class ConfigProvider implements app.inject3.ScopedProvider {
    private final AppModule module;
    private final javax.inject.Provider netProvider;

    public ConfigProvider(AppModule module, javax.inject.Provider netProvider) {
        this.module = module;
        this.netProvider = netProvider;
    }

    public static ConfigProvider create(AppModule module, javax.inject.Provider netProvider) {
        return new ConfigProvider(module, netProvider);
    }

    public static SetWifiOnlyAction provideConfig(AppModule instance, ReaderSettings net) {
        // A null from the module becomes a NullPointerException here instead of reaching the
        // caller.
        return dagger.internal.Preconditions.checkNotNullFromProvides(instance.provideConfig(net));
    }

    @Override
    public SetWifiOnlyAction get() {
        return provideConfig(module, (ReaderSettings) netProvider.get());
    }
}
