package app.di4;

import androidx.lifecycle.a0_2;

import app.actions.TitleSource;
import app.presenter.ReaderPresenter;
import app.inject3.c_2;
import app.inject3.f_2;

/**
 * Each get() fetches a presenter and a repository from the providers and builds a new view-model
 * factory from them through the module.
 */
public final class ReaderViewModelFactoryProvider implements c_2 {
    private final ReaderModule module;

    private final b6.a_2 presenterProvider;

    private final b6.a_2 repositoryProvider;

    public ReaderViewModelFactoryProvider(
            ReaderModule module,
            b6.a_2 presenterProvider,
            b6.a_2 repositoryProvider) {
        this.module = module;
        this.presenterProvider = presenterProvider;
        this.repositoryProvider = repositoryProvider;
    }

    @Override
    public a0_2.b_2 get() {
        // The presenter resolves before the repository. A provider that returns another type
        // throws ClassCastException on the cast.
        return provideViewModelFactory(module, (ReaderPresenter) presenterProvider.get(), (TitleSource) repositoryProvider.get());
    }

    public static ReaderViewModelFactoryProvider create(
            ReaderModule module,
            b6.a_2 presenterProvider,
            b6.a_2 repositoryProvider) {
        return new ReaderViewModelFactoryProvider(
                module, presenterProvider, repositoryProvider);
    }

    public static a0_2.b_2 provideViewModelFactory(
            ReaderModule instance, ReaderPresenter presenter, TitleSource repository) {
        return (a0_2.b_2) f_2.e(
                instance.createViewModelFactory(presenter, repository));
    }
}
