/*
 * Supplies a ViewModelProvider.Factory that always creates a SearchViewModel over the stored
 * ReaderPresenter and TitleSource.
 */
package app.presentation;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import app.actions.TitleSource;
import app.presenter.ReaderPresenter;
import app.search.SearchViewModel;

/**
 * Makes the purchased-books screen's view model.
 */
public class PresenterViewModelFactory implements ViewModelProvider.Factory {
    private final ReaderPresenter presenter;
    private final TitleSource repository;

    public PresenterViewModelFactory(ReaderPresenter presenter, TitleSource repository) {
        this.presenter = presenter;
        this.repository = repository;
    }

    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
        // modelClass is not consulted and the cast is unchecked. A request for a type that
        // SearchViewModel is not assignable to fails with ClassCastException at the caller.
        return (T) new SearchViewModel(presenter, repository);
    }
}
