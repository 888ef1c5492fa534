/*
 * Creates a StorageSource and a SaveTitleAction from ReaderSettings, and a StorageViewModelFactory
 * from those two. Each call builds a new instance, and the module keeps no state.
 */
package app.factory2;

import androidx.lifecycle.ViewModelProvider;

import app.actions.SaveTitleAction;
import app.actions.StorageSource;
import app.net.ReaderSettings;
import presentation.StorageViewModelFactory;

public class FactoryModule {

    public StorageSource newRepository(ReaderSettings stg) {
        return new StorageSource(stg);
    }

    public ViewModelProvider.Factory newViewModelFactory(StorageSource stg, SaveTitleAction pres) {
        return new StorageViewModelFactory(stg, pres);
    }

    public SaveTitleAction newPresenter(ReaderSettings prefs) {
        return new SaveTitleAction(prefs);
    }
}
