package app.di4;

import app.action.ActionContext;
import app.net.RequestMapper;
import app.net.SettingsStore;
import app.presenter.ReaderPresenter;
import app.inject3.c_2;
import app.inject3.f_2;

/**
 * Builds a new ReaderPresenter on every get(); nothing is held between calls except the module and
 * the three providers.
 */
public final class ReaderPresenterFactory implements c_2 {

    private final ReaderModule module;

    private final b6.a_2 dataProvider;

    private final b6.a_2 mapperProvider;

    private final b6.a_2 configProvider;

    public ReaderPresenterFactory(
            ReaderModule module,
            b6.a_2 dataProvider,
            b6.a_2 mapperProvider,
            b6.a_2 configProvider) {
        this.module = module;
        this.dataProvider = dataProvider;
        this.mapperProvider = mapperProvider;
        this.configProvider = configProvider;
    }

    @Override
    public ReaderPresenter get() {
        // Arguments resolve left to right: data, then mapper, then config. A provider that yields
        // the wrong type fails here with ClassCastException.
        return providePresenter(module, (ActionContext) dataProvider.get(), (RequestMapper) mapperProvider.get(), (SettingsStore) configProvider.get());
    }

    public static ReaderPresenterFactory create(
            ReaderModule module,
            b6.a_2 dataProvider,
            b6.a_2 mapperProvider,
            b6.a_2 configProvider) {
        return new ReaderPresenterFactory(module, dataProvider, mapperProvider, configProvider);
    }

    // The module's result must not be null.
    public static ReaderPresenter providePresenter(
            ReaderModule instance, ActionContext data, RequestMapper mapper, SettingsStore config) {
        return (ReaderPresenter) f_2.e(
                instance.createPresenter(data, mapper, config));
    }
}
