/*
 * Builds ItemListViewModel instances from six dependencies that are captured once in the
 * constructor. The one-argument create ignores the requested class and returns a new view model on
 * every call, passing the same dependency objects to each. The two-argument create goes through
 * the Factory interface's default, which ends in the one-argument form, so both paths produce the
 * same kind of view model.
 */
package app.viewmodel;

import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModel;

import app.actions.StorageAvailableSource;
import app.actions.StorageSource;
import app.request2.AccountRequest;
import app.request2.DefaultRequest;
import app.request2.FilterRequest;
import app.usecase.LoadPagesUseCase;

import androidx.lifecycle.viewmodel.CreationExtras;

public class ItemListViewModelFactory implements ViewModelProvider.Factory {
    private final StorageSource configSource;
    private final FilterRequest useCase;
    private final DefaultRequest initUseCase;
    private final LoadPagesUseCase repository;
    private final AccountRequest searchUseCase;
    private final StorageAvailableSource flagSource;

    public ItemListViewModelFactory(
            StorageSource configSource,
            FilterRequest useCase,
            DefaultRequest initUseCase,
            LoadPagesUseCase repository,
            AccountRequest searchUseCase,
            StorageAvailableSource flagSource
    ) {
        this.configSource = configSource;
        this.useCase = useCase;
        this.initUseCase = initUseCase;
        this.repository = repository;
        this.searchUseCase = searchUseCase;
        this.flagSource = flagSource;
    }

    @Override
    public ViewModel create(Class aClass) {
        return new ItemListViewModel(
                configSource,
                useCase,
                initUseCase,
                repository,
                searchUseCase,
                flagSource
        );
    }

    @Override
    public ViewModel create(Class aClass, CreationExtras extras) {
        // The extras variant is delegated to the interface default, with this factory passed along.
        return ViewModelProvider.Factory.super.create(aClass, extras);
    }
}
