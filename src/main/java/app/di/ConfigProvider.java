package app.di;

import app.actions.SetWifiOnlyAction;
import app.net.ReaderSettings;

/**
 * Builds a new SetWifiOnlyAction on every get(). It reads the ReaderSettings source afresh each
 * time.
 */
public final class ConfigProvider implements g5.c_2 {
    private final AppModule module;
    private final b6.a_2 netProvider;

    public ConfigProvider(AppModule module, b6.a_2 netProvider) {
        this.module = module;
        this.netProvider = netProvider;
    }

    public static ConfigProvider create(AppModule module, b6.a_2 netProvider) {
        return new ConfigProvider(module, netProvider);
    }

    public static SetWifiOnlyAction provideConfig(AppModule instance, ReaderSettings net) {
        return g5.f_2.e(instance.provideConfig(net));
    }

    @Override
    public SetWifiOnlyAction get() {
        return provideConfig(module, (ReaderSettings) netProvider.get());
    }
}
