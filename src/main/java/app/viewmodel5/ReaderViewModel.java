package app.viewmodel5;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.p_2;
import androidx.lifecycle.z_2;

import app.actions.SaveShelfAction;
import app.actions.TitleSource;
import model.Range;

public class ReaderViewModel extends z_2 {
    private final TitleSource loader;
    private final SaveShelfAction store;
    private p_2<Range> state = new p_2<>();

    public ReaderViewModel(TitleSource loader, SaveShelfAction store) {
        this.loader = loader;
        this.store = store;
        // Titles load once, here, with a null argument; nothing in this class loads them again.
        state.n(loader.loadTitles(null));
    }

    public LiveData<Range> getLiveData() {
        return state;
    }

    public void save() {
        store.saveShelf(state.f());
    }

    /**
     * Changes the held Range in place and hands the same instance back to state.
     */
    public void setPage(int page) {
        Range messages = state.f();
        messages.start = page;
        state.n(messages);
    }

    public void setFontSize(int fontSize) {
        Range messages = state.f();
        messages.end = fontSize;
        state.n(messages);
    }

}
