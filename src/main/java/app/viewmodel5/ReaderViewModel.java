/*
 * Keeps the reader's current Range in LiveData. The constructor loads it with loader.apply(null);
 * setPage writes start and setFontSize writes end on that same object before posting it again;
 * save hands the current value to store. LiveData's setValue must run on the main thread.
 */
package app.viewmodel5;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.actions.SaveShelfAction;
import app.actions.TitleSource;
import model.Range;

public class ReaderViewModel extends ViewModel {
    private final TitleSource loader;
    private final SaveShelfAction store;
    private MutableLiveData<Range> state = new MutableLiveData<>();

    public ReaderViewModel(TitleSource loader, SaveShelfAction store) {
        this.loader = loader;
        this.store = store;
        state.setValue(loader.apply(null));
    }

    public LiveData<Range> getLiveData() {
        return state;
    }

    public void save() {
        store.apply(state.getValue());
    }

    public void setPage(int page) {
        // A null initial load makes this throw NullPointerException.
        Range messages = state.getValue();
        messages.start = page;
        state.setValue(messages);
    }

    public void setFontSize(int fontSize) {
        Range messages = state.getValue();
        messages.end = fontSize;
        state.setValue(messages);
    }

}
