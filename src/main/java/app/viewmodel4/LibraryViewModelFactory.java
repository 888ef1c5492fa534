/*
 * Holds the twelve collaborators that LibraryViewModel needs and passes them to a new
 * LibraryViewModel on each create call. The modelClass argument is not examined, so a
 * LibraryViewModel comes back whatever class is requested. The constructor and create use
 * different parameter orders: the factory takes ParamRequest second and CategorySource third,
 * while LibraryViewModel takes CategorySource second and ParamRequest third.
 */
package app.viewmodel4;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.nortavia.arabook.BaseApplication;

import app.actions.CategorySource;
import app.actions.ItemListAction;
import app.actions.ItemSource;
import app.actions.SaveItemAction;
import app.actions.StorageAvailableSource;
import app.mapper.MessageMapper;
import app.request2.AccountRequest;
import app.request2.ConfigRequest;
import app.request2.DefaultRequest;
import app.request2.ParamRequest;
import app.usecase.LoadPagesUseCase;

public class LibraryViewModelFactory implements ViewModelProvider.Factory {
  private final BaseApplication.ResourceHelper resources;
  private final StorageAvailableSource featureFlags;
  private final ParamRequest bookRepository;
  private final DefaultRequest shelfRepository;
  private final LoadPagesUseCase loadPagesUseCase;
  private final ConfigRequest searchRepository;
  private final ItemListAction progressRepository;
  private final ItemSource currentBookRepository;
  private final AccountRequest bookStore;
  private final SaveItemAction filterStore;
  private final CategorySource settingsRepository;
  private final MessageMapper bookMapper;

  @Override
  public ViewModel create(Class modelClass) {
    // Each call builds a new view model whose constructor starts loading, so every create triggers
    // a fresh set of requests.
    return new LibraryViewModel(this.resources, this.settingsRepository, this.bookRepository, this.shelfRepository, this.loadPagesUseCase, this.progressRepository, this.currentBookRepository, this.filterStore, this.bookMapper, this.bookStore, this.searchRepository, this.featureFlags);
  }

  /**
   * Only stores references; nothing is loaded until create is called.
   */
  public LibraryViewModelFactory(BaseApplication.ResourceHelper dependencies, ParamRequest deps1, CategorySource repository2, DefaultRequest store, LoadPagesUseCase dependnecy2, ItemListAction loader, ItemSource bookRepository, SaveItemAction actionContext, MessageMapper loader7, AccountRequest repository6, ConfigRequest repository5, StorageAvailableSource actionFactory) {
    this.resources = dependencies;
    this.bookRepository = deps1;
    this.settingsRepository = repository2;
    this.shelfRepository = store;
    this.loadPagesUseCase = dependnecy2;
    this.progressRepository = loader;
    this.currentBookRepository = bookRepository;
    this.filterStore = actionContext;
    this.bookMapper = loader7;
    this.bookStore = repository6;
    this.searchRepository = repository5;
    this.featureFlags = actionFactory;
  }
}
