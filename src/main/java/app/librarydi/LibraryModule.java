/*
 * Supplies the objects behind the library screen: each of the eleven use-case methods wraps its
 * arguments in one object, and provideViewModelFactory gathers those eleven results, plus a state
 * holder, into a LibraryViewModelFactory. Classes such as LibraryModule_BookInfoUseCaseFactory
 * call these methods and feed them the context, repositories and settings they get from their own
 * providers.
 */
package app.librarydi;

import android.content.Context;

import androidx.lifecycle.ViewModelProvider;

import com.nortavia.arabook.BaseApplication;

import app.action.ActionContext;
import app.actions.CategorySource;
import app.actions.ItemListAction;
import app.actions.ItemSource;
import app.actions.SaveItemAction;
import app.actions.StorageAvailableSource;
import app.mapper.MessageMapper;
import app.net.ActionFactory;
import app.net.MenuActions;
import app.net.ReaderSettings;
import app.net.StateSource;
import app.request2.AccountRequest;
import app.request2.ConfigRequest;
import app.request2.DefaultRequest;
import app.request2.ParamRequest;
import app.usecase.LoadPagesUseCase;
import app.viewmodel4.LibraryViewModelFactory;

/**
 * Use cases of the library fragment and the factory of its view model. Every method returns a new
 * object; sharing comes from the caller.
 */
public class LibraryModule {

    /**
     * Four methods here (this one, provideBookSyncUseCase, provideDeleteBookUseCase and
     * provideBookInfoUseCase) take the same ActionContext and MenuActions pair, so when the caller
     * passes one shared MenuActions, all four requests use it.
     */
    public ParamRequest provideBookListUseCase(ActionContext context, MenuActions libraryRepository) {
        return new ParamRequest(context, libraryRepository);
    }

    /**
     * Like provideSortOptionUseCase, provideFilterOptionUseCase and provideShelfOptionUseCase,
     * this method needs only the ReaderSettings and no ActionContext.
     */
    public CategorySource provideViewTypeUseCase(ReaderSettings settingRepository) {
        return new CategorySource(settingRepository);
    }

    public DefaultRequest provideBookSyncUseCase(ActionContext context, MenuActions libraryRepository) {
        return new DefaultRequest(context, libraryRepository);
    }

    /**
     * Needs two repositories: the StateSource is passed first and the MenuActions second.
     */
    public LoadPagesUseCase provideDownloadUseCase(ActionContext context, StateSource storeRepository, MenuActions libraryRepository) {
        return new LoadPagesUseCase(context, storeRepository, libraryRepository);
    }

    /**
     * Pairs the library repository with an ActionFactory as a second source.
     */
    public ItemListAction provideReadingProgressUseCase(ActionContext context, MenuActions libraryRepository, ActionFactory readingRepository) {
        return new ItemListAction(context, libraryRepository, readingRepository);
    }

    public ItemSource provideSortOptionUseCase(ReaderSettings settingRepository) {
        return new ItemSource(settingRepository);
    }

    public SaveItemAction provideFilterOptionUseCase(ReaderSettings settingRepository) {
        return new SaveItemAction(settingRepository);
    }

    /**
     * Takes the Android Context itself, not the ActionContext that the request use cases receive.
     */
    public MessageMapper provideFileUseCase(Context context) {
        return new MessageMapper(context);
    }

    public AccountRequest provideDeleteBookUseCase(ActionContext context, MenuActions libraryRepository) {
        return new AccountRequest(context, libraryRepository);
    }

    public ConfigRequest provideBookInfoUseCase(ActionContext context, MenuActions libraryRepository) {
        return new ConfigRequest(context, libraryRepository);
    }

    public StorageAvailableSource provideShelfOptionUseCase(ReaderSettings settingRepository) {
        return new StorageAvailableSource(settingRepository);
    }

    /**
     * Receives the eleven results of the methods above plus the state holder and passes them on in
     * the same order; the declared return type is the plain ViewModelProvider.Factory, so callers
     * see nothing specific to LibraryViewModelFactory.
     */
    public ViewModelProvider.Factory provideViewModelFactory(BaseApplication.ResourceHelper stateHolder, ParamRequest bookList,
            CategorySource viewType, DefaultRequest bookSync, LoadPagesUseCase download, ItemListAction readingProgress,
            ItemSource sortOption, SaveItemAction filterOption, MessageMapper file, AccountRequest deleteBook,
            ConfigRequest bookInfo, StorageAvailableSource shelfOption) {
        return new LibraryViewModelFactory(stateHolder, bookList, viewType, bookSync, download, readingProgress,
                sortOption, filterOption, file, deleteBook, bookInfo, shelfOption);
    }
}
