package app.factory;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import app.reader.ReaderController;
import app.store.ItemStore;
import startup.SplashViewModel;

/**
 * Makes the splash screen's view model from the start-up check and the auto-login use case.
 */
public class ViewModelFactory implements ViewModelProvider.Factory {
    private final ItemStore initUseCase;
    private final ReaderController autoLoginUseCase;

    public ViewModelFactory(ItemStore initUseCase, ReaderController autoLoginUseCase) {
        this.initUseCase = initUseCase;
        this.autoLoginUseCase = autoLoginUseCase;
    }

    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
        return (T) new SplashViewModel(initUseCase, autoLoginUseCase);
    }
}
