package app.di;

import app.actions.SetDarkModeAction;
import app.net.ReaderSettings;

/**
 * Builds a new SetDarkModeAction on every get(). It reads the ReaderSettings source afresh each
 * time.
 */
public final class ProfileProvider implements g5.c_2 {
    private final AppModule module;
    private final b6.a_2 netProvider;

    public ProfileProvider(AppModule module, b6.a_2 netProvider) {
        this.module = module;
        this.netProvider = netProvider;
    }

    public static ProfileProvider create(AppModule module, b6.a_2 netProvider) {
        return new ProfileProvider(module, netProvider);
    }

    public static SetDarkModeAction provideProfile(AppModule instance, ReaderSettings net) {
        return g5.f_2.e(instance.provideProfile(net));
    }

    @Override
    public SetDarkModeAction get() {
        return provideProfile(module, (ReaderSettings) netProvider.get());
    }
}
