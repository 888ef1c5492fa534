/*
 * Stores the five actions given to its constructor and passes them, in the same order, to each new
 * LibrarySettingViewModel. Every create call builds a fresh view model, which starts loading
 * shelves at once.
 */
package viewmodel;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import app.action.ContentAction;
import app.action.FlagAction;
import app.action.LookupAction;
import app.action.ResourceAction;
import app.action.ShelfAction;

/**
 * Makes the bookshelf settings screen's view model.
 */
public class LibrarySettingViewModelFactory implements ViewModelProvider.Factory {
    private final FlagAction listUseCase;
    private final ContentAction addUseCase;
    private final ShelfAction deleteUseCase;
    private final LookupAction swapUseCase;
    private final ResourceAction renameUseCase;

    public LibrarySettingViewModelFactory(FlagAction listUseCase, ContentAction addUseCase, ShelfAction deleteUseCase,
            LookupAction swapUseCase, ResourceAction renameUseCase) {
        this.listUseCase = listUseCase;
        this.addUseCase = addUseCase;
        this.deleteUseCase = deleteUseCase;
        this.swapUseCase = swapUseCase;
        this.renameUseCase = renameUseCase;
    }

    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
        // modelClass is ignored. The unchecked cast is erased at run time, so asking for any other
        // view model type fails with ClassCastException only where the caller uses the result.
        return (T) new LibrarySettingViewModel(listUseCase, addUseCase, deleteUseCase, swapUseCase, renameUseCase);
    }
}
