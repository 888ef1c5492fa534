/*
 * Creates ReaderViewModel instances around one TitleSource and one SaveShelfAction, so every view
 * model it makes shares them.
 */
package app.viewmodel5;

import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModel;

import app.actions.SaveShelfAction;
import app.actions.TitleSource;

public class ReaderViewModelFactory implements ViewModelProvider.Factory {
    private final TitleSource loader;
    private final SaveShelfAction store;

    public ReaderViewModelFactory(TitleSource loader, SaveShelfAction store) {
        this.loader = loader;
        this.store = store;
    }


    @Override
    public <T extends ViewModel> T create(Class<T> cls) {
        return (T) new ReaderViewModel(loader, store);
    }

    @Override
    public <T extends ViewModel> T create(Class<T> cls, androidx.lifecycle.viewmodel.CreationExtras extras) {
        // The interface default forwards to create(cls), so this overload also returns a new
        // ReaderViewModel.
        return ViewModelProvider.Factory.super.create(cls, extras);
    }

}
