package app.viewmodel5;

import androidx.lifecycle.a0_2;
import androidx.lifecycle.b0_2;
import androidx.lifecycle.z_2;

import app.actions.SaveShelfAction;
import app.actions.TitleSource;

public class ReaderViewModelFactory implements a0_2.b_2 {
    private final TitleSource loader;
    private final SaveShelfAction store;

    public ReaderViewModelFactory(TitleSource loader, SaveShelfAction store) {
        this.loader = loader;
        this.store = store;
    }


    /**
     * cls is not consulted: every request yields a new ReaderViewModel that shares the same loader
     * and store.
     */
    @Override
    public <T extends z_2> T a(Class<T> cls) {
        return (T) new ReaderViewModel(loader, store);
    }

    @Override
    public <T extends z_2> T b(Class<T> cls, v0.a_2 extras) {
        return b0_2.b(this, cls, extras);
    }

}
