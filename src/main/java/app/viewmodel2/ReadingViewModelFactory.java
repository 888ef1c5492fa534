/*
 * Builds ReadingViewModel from the stored Repository and ApiDataSource. create ignores modelClass
 * and returns a new ReadingViewModel for any requested class. The CreationExtras overload defers
 * to the interface default, which in androidx lifecycle ends up calling create(modelClass).
 */
package app.viewmodel2;

import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModel;

import data.ApiDataSource;
import data.Repository;

import androidx.lifecycle.viewmodel.CreationExtras;

public class ReadingViewModelFactory implements ViewModelProvider.Factory {

    private Repository repository;
    private ApiDataSource preferences;

    public ReadingViewModelFactory(Repository repository, ApiDataSource preferences) {
        this.repository = repository;
        this.preferences = preferences;
    }

    @Override
    public ViewModel create(Class modelClass) {
        return new ReadingViewModel(repository, preferences);
    }

    @Override
    public ViewModel create(Class modelClass, CreationExtras extras) {
        return ViewModelProvider.Factory.super.create(modelClass, extras);
    }
}
