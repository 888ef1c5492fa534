/*
 * Ignores the requested class and returns a new RecentReadViewModel over the single InfoRequest it
 * was given. Asking for any other class makes the unchecked cast fail where the caller uses the
 * result.
 */
package app.viewmodel;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import app.request2.InfoRequest;
import viewmodel.RecentReadViewModel;

/**
 * Makes the recently-read screen's view model.
 */
public class ViewModelFactory implements ViewModelProvider.Factory {
    private final InfoRequest recentBooks;

    public ViewModelFactory(InfoRequest recentBooks) {
        this.recentBooks = recentBooks;
    }

    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
        return (T) new RecentReadViewModel(recentBooks);
    }
}
