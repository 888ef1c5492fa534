package app.di;

import app.actions.SetNotificationsAction;
import app.net.ReaderSettings;

/**
 * Builds a new SetNotificationsAction on every get(). It reads the ReaderSettings source afresh
 * each time.
 */
public final class SettingsProvider implements g5.c_2 {
    private final AppModule module;
    private final b6.a_2 netProvider;

    public SettingsProvider(AppModule module, b6.a_2 netProvider) {
        this.module = module;
        this.netProvider = netProvider;
    }

    public static SettingsProvider create(AppModule module, b6.a_2 netProvider) {
        return new SettingsProvider(module, netProvider);
    }

    public static SetNotificationsAction provideSettings(AppModule instance, ReaderSettings net) {
        return g5.f_2.e(instance.provideSettings(net));
    }

    @Override
    public SetNotificationsAction get() {
        return provideSettings(module, (ReaderSettings) netProvider.get());
    }
}
