package app.viewmodel2;

import androidx.lifecycle.a0_2;
import androidx.lifecycle.b0_2;
import androidx.lifecycle.z_2;

import data.ApiDataSource;
import data.Repository;

import v0.a_2;

public class ReadingViewModelFactory implements a0_2.b_2 {

    private Repository repository;
    private ApiDataSource preferences;

    public ReadingViewModelFactory(Repository repository, ApiDataSource preferences) {
        this.repository = repository;
        this.preferences = preferences;
    }

    @Override
    public z_2 a(Class modelClass) {
        return new ReadingViewModel(repository, preferences);
    }

    @Override
    public z_2 b(Class modelClass, a_2 extras) {
        return b0_2.b(this, modelClass, extras);
    }
}
