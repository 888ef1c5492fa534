/*
 * Holds the shelf list in LiveData and runs each edit through its own action. The results of add,
 * rename, delete and swap go to onChanged, which runs the list action again; a successful list
 * result is mapped and posted. The constructor starts the first load, so observers get data
 * without any call. Every subscription goes into one CompositeDisposable that onCleared clears, so
 * results arriving after the view model is cleared are dropped.
 */
package viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.action.ContentAction;
import app.action.FlagAction;
import app.action.LookupAction;
import app.action.ResourceAction;
import app.action.ShelfAction;
import app.base.ActionResult;
import app.mapper.BookInfoMapper;
import app.model.PageRef;
import app.util.PendingLiveData;
import io.reactivex.disposables.CompositeDisposable;
import model.BookPair;
import model.IdName;

import java.util.List;

/**
 * The user's bookshelves (id in chapterIndex, order in pageNumber). Every change reloads the list;
 * a name that is already taken (code 600) raises the notice event instead.
 */
public class LibrarySettingViewModel extends ViewModel {
    /**
     * Checked in onChanged before the list reloads; the reload still happens after the notice.
     */
    private static final int CODE_NAME_TAKEN = 600;

    private final FlagAction listUseCase;
    private final ContentAction addUseCase;
    private final ShelfAction deleteUseCase;
    private final LookupAction swapUseCase;
    private final ResourceAction renameUseCase;
    private final BookInfoMapper mapper = new BookInfoMapper();
    private final MutableLiveData<List> libraries = new MutableLiveData<>();
    private final PendingLiveData noticeEvent = new PendingLiveData();
    private final CompositeDisposable disposables = new CompositeDisposable();

    public LibrarySettingViewModel(FlagAction listUseCase, ContentAction addUseCase, ShelfAction deleteUseCase,
            LookupAction swapUseCase, ResourceAction renameUseCase) {
        this.listUseCase = listUseCase;
        this.addUseCase = addUseCase;
        this.deleteUseCase = deleteUseCase;
        this.swapUseCase = swapUseCase;
        this.renameUseCase = renameUseCase;
        loadLibraries();
    }

    public LiveData<List> getLibraries() {
        return libraries;
    }

    public LiveData<Void> getNoticeEvent() {
        return noticeEvent;
    }

    public void addLibrary(PageRef library) {
        // The error handler is empty, so a failed action neither reloads the list nor raises the
        // notice.
        disposables.add(addUseCase.execute(mapper.toModel(library)).subscribe(this::onChanged, error -> { }));
    }

    public void renameLibrary(int id, String name) {
        IdName library = new IdName();
        library.id = id;
        library.name = name;
        // The IdName carries only the id and the new name.
        disposables.add(renameUseCase.execute(library).subscribe(this::onChanged, error -> { }));
    }

    public void deleteLibrary(int id) {
        disposables.add(deleteUseCase.execute(id).subscribe(this::onChanged, error -> { }));
    }

    public void swapLibraries(PageRef first, PageRef second) {
        BookPair pair = new BookPair();
        pair.first = mapper.toModel(first);
        pair.second = mapper.toModel(second);
        // The emitted value is cast to ActionResult before it reaches the shared onChanged
        // handler.
        disposables.add(swapUseCase.execute(pair).subscribe(result -> onChanged((ActionResult) result), error -> { }));
    }

    private void onChanged(ActionResult result) {
        if (result.code == CODE_NAME_TAKEN) {
            // The event carries no payload; setting null is only the signal to observers.
            noticeEvent.setValue(null);
        }
        loadLibraries();
    }

    private void loadLibraries() {
        // false is the argument passed to the list action.
        disposables.add(listUseCase.execute(false).subscribe(this::onLibrariesLoaded, error -> { }));
    }

    private void onLibrariesLoaded(ActionResult result) {
        if (result.success) {
            // A failed load leaves the last posted list in place.
            libraries.setValue(mapper.mapList((List) result.data));
        }
    }

    @Override
    protected void onCleared() {
        // clear disposes every pending subscription but keeps the container usable.
        disposables.clear();
        super.onCleared();
    }
}
