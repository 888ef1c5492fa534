/*
 * Builds the reader screen's objects: a presenter from an action context, request mapper and
 * settings store; a TitleSource from reader settings; and a PresenterViewModelFactory wrapping
 * presenter and TitleSource. Each method constructs a new instance per call.
 */
package app.di4;

import androidx.lifecycle.ViewModelProvider;

import app.actions.TitleSource;
import app.action.ActionContext;
import app.net.RequestMapper;
import app.net.SettingsStore;
import app.net.ReaderSettings;
import app.presentation.PresenterViewModelFactory;
import app.presenter.ReaderPresenter;

public class ReaderModule {

    public ViewModelProvider.Factory createViewModelFactory(ReaderPresenter presenter, TitleSource repository) {
        return new PresenterViewModelFactory(presenter, repository);
    }

    public ReaderPresenter createPresenter(ActionContext data, RequestMapper mapper, SettingsStore config) {
        return new ReaderPresenter(data, mapper, config);
    }

    public TitleSource createRepository(ReaderSettings config) {
        return new TitleSource(config);
    }
}
