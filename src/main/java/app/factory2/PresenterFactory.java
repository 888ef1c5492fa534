package app.factory2;

import app.actions.SaveTitleAction;
import app.net.ReaderSettings;

/**
 * Supplies a new presenter on every get(), built from the settings that source returns at that
 * moment.
 */
public final class PresenterFactory implements g5.c_2 {

    private final FactoryModule module;
    private final b6.a_2 source;

    public PresenterFactory(FactoryModule module, b6.a_2 source) {
        this.module = module;
        this.source = source;
    }

    public static PresenterFactory create(FactoryModule module, b6.a_2 source) {
        return new PresenterFactory(module, source);
    }

    public static SaveTitleAction providePresenter(FactoryModule module, ReaderSettings source) {
        return (SaveTitleAction) g5.f_2.e(module.newPresenter(source));
    }

    @Override
    public SaveTitleAction get() {
        return providePresenter(module, (ReaderSettings) source.get());
    }
}
