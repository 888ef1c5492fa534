package app.viewmodel;

import androidx.lifecycle.a0_2;
import androidx.lifecycle.b0_2;
import androidx.lifecycle.z_2;

import app.actions.StorageAvailableSource;
import app.actions.StorageSource;
import app.request2.AccountRequest;
import app.request2.DefaultRequest;
import app.request2.FilterRequest;
import app.usecase.ActionUseCase;

import v0.a_2;

/**
 * Builds ItemListViewModel instances from the six dependencies held here.
 */
public class ItemListViewModelFactory implements a0_2.b_2 {
    private final StorageSource configSource;
    private final FilterRequest useCase;
    private final DefaultRequest initUseCase;
    private final ActionUseCase repository;
    private final AccountRequest searchUseCase;
    private final StorageAvailableSource flagSource;

    public ItemListViewModelFactory(
            StorageSource configSource,
            FilterRequest useCase,
            DefaultRequest initUseCase,
            ActionUseCase repository,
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
    public z_2 a(Class aClass) {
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
    public z_2 b(Class aClass, a_2 extras) {
        // The extras variant is delegated to b0_2.b, with this factory passed along.
        return b0_2.b(this, aClass, extras);
    }
}
