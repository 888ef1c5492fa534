/*
 * Adapts LibraryModule.provideViewModelFactory to ScopedProvider. Twelve providers are stored
 * once, and each get() resolves all of them, casts every value to the type at the same position
 * and passes them with the module to the static method. That method forwards the twelve values to
 * the module in the same order and rejects a null result. The field names do not always match the
 * cast types, so the position in the argument list, not the name, decides what each provider must
 * supply.
 */
package app.librarydi;

import androidx.lifecycle.ViewModelProvider;
import app.actions.CategorySource;
import app.actions.ItemListAction;
import app.actions.ItemSource;
import app.actions.SaveItemAction;
import app.actions.StorageAvailableSource;
import app.inject3.ScopedProvider;
import app.mapper.MessageMapper;
import app.request2.AccountRequest;
import app.request2.ConfigRequest;
import app.request2.DefaultRequest;
import app.request2.ParamRequest;
import app.usecase.LoadPagesUseCase;
import com.nortavia.arabook.BaseApplication.ResourceHelper;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Builds a new ViewModelProvider.Factory through LibraryModule.provideViewModelFactory on every get(); nothing is cached here.
 */
public final class LibraryModule_ViewModelFactoryFactory implements ScopedProvider {
    private final LibraryModule module;
    /**
     * Every dependency is a raw Provider, so any two can be swapped in the constructor without a
     * compile error. The mistake only shows up as a ClassCastException when get() casts the
     * values.
     */
    private final Provider stateHolderProvider;
    private final Provider bookListProvider;
    private final Provider viewTypeProvider;
    private final Provider bookSyncProvider;
    private final Provider downloadProvider;
    private final Provider readingProgressProvider;
    private final Provider sortOptionProvider;
    private final Provider filterOptionProvider;
    private final Provider fileProvider;
    private final Provider deleteBookProvider;
    private final Provider bookInfoProvider;
    private final Provider shelfOptionProvider;

    /**
     * Parameter order here, in create() and in the casts of get() must stay aligned. For example,
     * the sixth provider, readingProgressProvider, must yield an ItemListAction, because the sixth
     * value argument of provideViewModelFactory has that type.
     */
    public LibraryModule_ViewModelFactoryFactory(LibraryModule module, Provider stateHolderProvider, Provider bookListProvider, Provider viewTypeProvider, Provider bookSyncProvider, Provider downloadProvider, Provider readingProgressProvider, Provider sortOptionProvider, Provider filterOptionProvider, Provider fileProvider, Provider deleteBookProvider, Provider bookInfoProvider, Provider shelfOptionProvider) {
        this.module = module;
        this.stateHolderProvider = stateHolderProvider;
        this.bookListProvider = bookListProvider;
        this.viewTypeProvider = viewTypeProvider;
        this.bookSyncProvider = bookSyncProvider;
        this.downloadProvider = downloadProvider;
        this.readingProgressProvider = readingProgressProvider;
        this.sortOptionProvider = sortOptionProvider;
        this.filterOptionProvider = filterOptionProvider;
        this.fileProvider = fileProvider;
        this.deleteBookProvider = deleteBookProvider;
        this.bookInfoProvider = bookInfoProvider;
        this.shelfOptionProvider = shelfOptionProvider;
    }

    public static LibraryModule_ViewModelFactoryFactory create(LibraryModule module, Provider stateHolderProvider, Provider bookListProvider, Provider viewTypeProvider, Provider bookSyncProvider, Provider downloadProvider, Provider readingProgressProvider, Provider sortOptionProvider, Provider filterOptionProvider, Provider fileProvider, Provider deleteBookProvider, Provider bookInfoProvider, Provider shelfOptionProvider) {
        return new LibraryModule_ViewModelFactoryFactory(module, stateHolderProvider, bookListProvider, viewTypeProvider, bookSyncProvider, downloadProvider, readingProgressProvider, sortOptionProvider, filterOptionProvider, fileProvider, deleteBookProvider, bookInfoProvider, shelfOptionProvider);
    }

    public static ViewModelProvider.Factory provideViewModelFactory(LibraryModule module, ResourceHelper stateHolder, ParamRequest bookList, CategorySource viewType, DefaultRequest bookSync, LoadPagesUseCase download, ItemListAction readingProgress, ItemSource sortOption, SaveItemAction filterOption, MessageMapper file, AccountRequest deleteBook, ConfigRequest bookInfo, StorageAvailableSource shelfOption) {
        // The module argument is not passed on. The other twelve keep their order, and a null
        // factory from the module raises NullPointerException.
        return Preconditions.checkNotNullFromProvides(module.provideViewModelFactory(stateHolder, bookList, viewType, bookSync, download, readingProgress, sortOption, filterOption, file, deleteBook, bookInfo, shelfOption));
    }

    @Override
    public ViewModelProvider.Factory get() {
        // All twelve providers are called left to right on every get(), starting with
        // stateHolderProvider, and nothing from an earlier call is reused.
        return provideViewModelFactory(module, (ResourceHelper) stateHolderProvider.get(), (ParamRequest) bookListProvider.get(), (CategorySource) viewTypeProvider.get(), (DefaultRequest) bookSyncProvider.get(), (LoadPagesUseCase) downloadProvider.get(), (ItemListAction) readingProgressProvider.get(), (ItemSource) sortOptionProvider.get(), (SaveItemAction) filterOptionProvider.get(), (MessageMapper) fileProvider.get(), (AccountRequest) deleteBookProvider.get(), (ConfigRequest) bookInfoProvider.get(), (StorageAvailableSource) shelfOptionProvider.get());
    }
}
