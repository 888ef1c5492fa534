/*
 * Backs a library screen by holding the active filter (a Note), display settings (a Progress) and
 * the search text, and loading matching shelf items, the filter list and a book through injected
 * request objects. Construction runs updateSettings, loadShelvesIfEnabled and initialize in that
 * order, so settings exist before the first reloadBooks reads them. Request results arrive in
 * private on* callbacks that write LiveData fields. Selection-based actions work on the shelf
 * items whose isHidden() is true. Every subscription is added to one CompositeDisposable that
 * onCleared disposes.
 */
package app.viewmodel4;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.nortavia.arabook.BaseApplication;

import res.StringIds;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import app.base.ActionResult;

import model.Book;
import model.BookList;
import model.BookRecord;
import model.Progress;
import model.SearchQuery;
import model.Shelf;
import model.ShelfType;

import app.actions.CategorySource;
import app.actions.ItemListAction;
import app.actions.ItemSource;
import app.actions.SaveItemAction;
import app.actions.StorageAvailableSource;
import app.mapper.BookMapper;
import app.mapper.MessageMapper;
import app.model.EbookItem;
import app.model.Note;
import app.request2.AccountRequest;
import app.request2.ConfigRequest;
import app.request2.DefaultRequest;
import app.request2.ParamRequest;
import app.usecase.LoadPagesUseCase;
import app.util.PendingLiveData;

public class LibraryViewModel extends ViewModel {
  private final BookMapper converter;
  private final MessageMapper bookMapper;
  private final AccountRequest bookStore;
  private final MutableLiveData<Boolean> bookReady = new MutableLiveData<>();
  private final ConfigRequest searchRepository;
  private final BaseApplication.ResourceHelper resources;
  private final ItemListAction progressRepository;
  private final MutableLiveData<EbookItem> book = new MutableLiveData<>();
  private final LoadPagesUseCase loadPagesUseCase;
  private final SaveItemAction filterStore;
  private final ItemSource currentBookRepository;
  public final MutableLiveData<Boolean> loadingState = new MutableLiveData<>();
  private final CategorySource settingsRepository;
  private final StorageAvailableSource featureFlags;
  private final ParamRequest bookRepository;
  private final MutableLiveData<List<EbookItem>> shelfItems = new MutableLiveData<>();
  private final DefaultRequest shelfRepository;
  public final MutableLiveData<String> searchQuery = new MutableLiveData<>();
  private final MutableLiveData<String> selectedTag = new MutableLiveData<>();
  private final MutableLiveData<Note> filter = new MutableLiveData<>();
  private final MutableLiveData<Progress> settings = new MutableLiveData<>();
  private final MutableLiveData<List<Note>> pageItems = new MutableLiveData<>();

  private final PendingLiveData pageDetail = new PendingLiveData();

  private final io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();
  private final PendingLiveData emptyState = new PendingLiveData();
  private final PendingLiveData hasUnread = new PendingLiveData();
  private final PendingLiveData openAction = new PendingLiveData();
  private final PendingLiveData messageEvent = new PendingLiveData();
  private final PendingLiveData refreshEvent = new PendingLiveData();

  /**
   * After updateShelves succeeds this refreshes shelf items, the optional book, the loading flag
   * and the filter list; a failed result changes nothing.
   */
  private void onReloadSuccess(ActionResult result) {
    if (result.success) {
      reloadBooks();
      loadShelvesIfEnabled();
      hideLoading();
      loadCurrentBook();
    }
  }

  private static void logNetworkError(Throwable throwable) {
    if (throwable instanceof UnknownHostException) {
      String.valueOf(throwable);
    } else {
      String.valueOf(throwable);
    }
  }

  /**
   * An item counts as selected exactly when isHidden() returns true; getSelectedBooks filters on
   * this.
   */
  private static boolean isSelectable(EbookItem book) {
    return book.isHidden();
  }

  /**
   * A failed result keeps the previous shelfItems, but the empty-shelf check below still runs
   * against them.
   */
  private void onShelfLoaded(SearchQuery query, ActionResult result) {
    if (result.success) {
      this.shelfItems.setValue(converter.mapList((List) result.data));
    }
    ShelfType type = query.type;
    // For any type other than SHELF or READ, an empty item list switches to a type-1, id -1
    // filter. For example, a query whose result maps to zero items calls selectFilter with that
    // Note, which saves it and runs reloadBooks again.
    if (type != ShelfType.SHELF && type != ShelfType.READ && this.shelfItems.getValue() != null && (this.shelfItems.getValue()).size() == 0) {
      Note note = new Note();
      note.setType(1);
      note.setId(-1);
      selectFilter(note);
    }
  }

  /**
   * bookReady turns true only after book is set, so observers reacting to it can read the book.
   */
  private void onBookLoaded(ActionResult result) {
    if (result.success) {
      this.book.setValue(converter.toBook((Book) result.data));
      this.bookReady.setValue(Boolean.TRUE);
    } else {
      this.bookReady.setValue(Boolean.FALSE);
    }
  }

  private static void logLoadError(Throwable throwable) {
    if (throwable instanceof UnknownHostException) {
      String.valueOf(throwable);
    } else {
      String.valueOf(throwable);
    }
  }

  /**
   * Rebuilds the filter list from the returned records. When an entry matches the current filter
   * on type, id and title, its title becomes selectedTag. This relies on filter already being set,
   * which initialize does first.
   */
  private void onPagesLoaded(ActionResult result) {
    if (result.success) {
      Note previousFilter = this.filter.getValue();
      List<Note> messages = new ArrayList<>();
      for (BookRecord record : (List<BookRecord>) result.data) {
        Note message = bookMapper.toMessage(record);
        if (message.getType() == previousFilter.getType() && message.getId() == previousFilter.getId() && message.getTitle().equals(previousFilter.getTitle())) {
          this.selectedTag.setValue(message.getTitle());
        }
        messages.add(message);
      }
      this.pageItems.setValue(messages);
    }
  }

  private static void logFetchError(Throwable throwable) {
    if (throwable instanceof UnknownHostException) {
      String.valueOf(throwable);
    } else {
      String.valueOf(throwable);
    }
  }

  private static void logSyncError(Throwable throwable) {
    if (throwable instanceof UnknownHostException) {
      String.valueOf(throwable);
    } else {
      String.valueOf(throwable);
    }
  }

  /**
   * Used after saveProgress: a success reloads items and clears the loading flag, while a failure
   * leaves both as they were.
   */
  private void onSyncResult(ActionResult result) {
    if (result.success) {
      reloadBooks();
      hideLoading();
    }
  }

  /**
   * Either outcome posts a message, but only a success reloads the shelf items.
   */
  private void onActionResult(ActionResult result) {
    if (result.success) {
      messageEvent.setValue(resources.getString(StringIds.successMessage));
      reloadBooks();
    } else {
      messageEvent.setValue(resources.getString(StringIds.failureMessage));
    }
  }

  private static void logDeleteError(Throwable throwable) {
    if (throwable instanceof UnknownHostException) {
      String.valueOf(throwable);
    } else {
      String.valueOf(throwable);
    }
  }

  /**
   * Returns an empty list when shelfItems was never set. Otherwise it keeps the selected items and
   * maps each through BookMapper.fromBook. blockingGet returns at once because the source is an
   * in-memory list.
   */
  private List getSelectedBooks() {
    if (this.shelfItems.getValue() == null) {
      return new ArrayList();
    }
    io.reactivex.Observable source = io.reactivex.Observable.fromIterable((Iterable) this.shelfItems.getValue()).filter(item -> isSelectable((EbookItem) item));
    BookMapper mapper = converter;
    return (List) source.map(item -> mapper.fromBook((EbookItem) item)).toList().blockingGet();
  }

  /**
   * Builds the query from the current filter, settings and search text: the filter's id goes into
   * offset, settings.finished into descending, and settings.total into limit. Both filter and
   * settings must already be set.
   */
  public void reloadBooks() {
    SearchQuery query = new SearchQuery();
    BookRecord record = bookMapper.fromMessage(this.filter.getValue());
    query.type = record.type;
    query.offset = record.id;
    query.descending = this.settings.getValue().finished;
    query.limit = this.settings.getValue().total;
    query.text = this.searchQuery.getValue();
    query.sort = this.filter.getValue().getTitle() != null ? this.filter.getValue().getTitle() : null;
    // The query is captured so onShelfLoaded can check its type against the result.
    io.reactivex.disposables.Disposable disposable = this.bookRepository.execute(query)
            .subscribe(result -> this.onShelfLoaded(query, (ActionResult) result), throwable -> logLoadError((Throwable) throwable));
    this.disposables.add(disposable);
  }

  /**
   * bookReady is reset to false before any request, so observers never see a stale true; when the
   * feature is off it stays false and no book is requested.
   */
  public void loadShelvesIfEnabled() {
    boolean storageEnabled = this.featureFlags.apply(null);
    this.bookReady.setValue(Boolean.FALSE);
    if (storageEnabled) {
      io.reactivex.disposables.Disposable disposable = this.shelfRepository.execute(null)
          .subscribe(result -> this.onBookLoaded((ActionResult) result), throwable -> logLoadError((Throwable) throwable));
      this.disposables.add(disposable);
    }
  }

  /**
   * Restores the saved filter through ItemSource before reloadBooks runs, because reloadBooks
   * dereferences the filter.
   */
  public void initialize() {
    this.filter.setValue(this.bookMapper.toMessage(this.currentBookRepository.apply(null)));
    loadCurrentBook();
    reloadBooks();
  }

  /**
   * BookMapper is created here rather than injected; the other collaborators arrive in the order
   * LibraryViewModelFactory.create passes them.
   */
  public LibraryViewModel(BaseApplication.ResourceHelper BaseApplication, CategorySource dataStore, ParamRequest repository, DefaultRequest store, LoadPagesUseCase loader, ItemListAction bookRepository, ItemSource loader2, SaveItemAction settingStore, MessageMapper actionFactory, AccountRequest loader3, ConfigRequest searchRepository, StorageAvailableSource dataStore2) {
    this.converter = new BookMapper();
    this.settingsRepository = dataStore;
    this.bookRepository = repository;
    this.shelfRepository = store;
    this.loadPagesUseCase = loader;
    this.progressRepository = bookRepository;
    this.resources = BaseApplication;
    this.currentBookRepository = loader2;
    this.filterStore = settingStore;
    this.bookMapper = actionFactory;
    this.bookStore = loader3;
    this.searchRepository = searchRepository;
    this.featureFlags = dataStore2;
    // Must run first: it sets settings, and with no previous value it never calls reloadBooks
    // itself.
    updateSettings();
    loadShelvesIfEnabled();
    initialize();
  }

  /**
   * Fetches the filter list through ItemListAction; results land in pageItems via onPagesLoaded,
   * not in book.
   */
  public void loadCurrentBook() {
    io.reactivex.disposables.Disposable disposable = this.progressRepository.execute(null)
        .subscribe(result -> this.onPagesLoaded((ActionResult) result), throwable -> logFetchError((Throwable) throwable));

    this.disposables.add(disposable);
  }

  /**
   * Reloads only when an earlier value exists and finished or total changed. Example: previous
   * finished=false and total=20, current finished=false and total=50, so the items reload; on the
   * first call previous is null and nothing reloads.
   */
  public void updateSettings() {
    boolean autoReload;
    Progress previous = this.settings.getValue();
    Progress current = this.settingsRepository.apply(null);
    this.settings.setValue(current);
    autoReload = previous != null && (previous.finished != current.finished || previous.total != current.total);
    if (autoReload) {
      reloadBooks();
    }
  }

  public LiveData getShelfItems() { return this.shelfItems; }

  /**
   * Sends the selected items along with the target shelf id; onSyncResult reloads on success.
   */
  public void saveProgress(int shelfId) {
    Shelf shelf = new Shelf();
    shelf.id = shelfId;
    shelf.books = getSelectedBooks();
    io.reactivex.disposables.Disposable disposable = this.searchRepository.execute(shelf)
        .subscribe(result -> this.onSyncResult((ActionResult) result), throwable -> logSyncError((Throwable) throwable));
    this.disposables.add(disposable);
  }

  /**
   * An empty selection signals emptyState instead of opening the action, so observers can prompt
   * the user.
   */
  public void triggerAction() {
    if (getSelectedBooks().isEmpty()) {
      this.emptyState.signal();
    } else {
      this.openAction.signal();
    }
  }

  public LiveData getOpenAction() { return this.openAction; }

  public LiveData getPageDetail() { return this.pageDetail; }

  /**
   * Copies the current book into pageDetail, which is null until onBookLoaded has succeeded.
   */
  public void refreshBookDetail() {
    this.pageDetail.setValue(this.book.getValue());
  }

  public void showLoading() {
    this.loadingState.setValue(true);
  }

  /**
   * Saves the filter through SaveItemAction, points selectedTag at the first pageItems entry with
   * the same id and type, then reloads. A null title on the item matches any entry's title.
   */
  public void selectFilter(Note item) {
    this.filter.setValue(item);
    this.filterStore.apply(this.bookMapper.fromMessage(item));

    for (Note note : this.pageItems.getValue()) {
      if (note.getId() == item.getId() && note.getType() == item.getType()) {
        if (item.getTitle() == null || note.getTitle().equals(item.getTitle())) {
          this.selectedTag.setValue(note.getTitle());
          break;
        }
      }
    }
    reloadBooks();
  }


  public void hideLoading() {
    this.loadingState.setValue(false);
  }

  public LiveData getSettings() { return this.settings; }

  /**
   * LoadPagesUseCase turns stream errors into failed results, so a failure normally reaches
   * onActionResult as success=false and shows the failure message.
   */
  public void syncBooks() {
    io.reactivex.disposables.Disposable disposable = this.loadPagesUseCase.execute(null)
        .subscribe(result -> this.onActionResult((ActionResult) result), throwable -> logDeleteError((Throwable) throwable));
    this.disposables.add(disposable);
  }

  public LiveData getMessageEvent() { return this.messageEvent; }

  /**
   * Disposing all subscriptions stops pending callbacks from writing LiveData after the view model
   * is gone.
   */
  @Override
  protected void onCleared() {
    super.onCleared();
    this.disposables.dispose();
  }

  public LiveData getPageItems() { return this.pageItems; }

  /**
   * Sets an empty string rather than null, so the reload sends "" as the query text.
   */
  public void clearSearch() {
    this.searchQuery.setValue("");
    reloadBooks();
  }

  /**
   * Wraps the selected items in a BookList for AccountRequest; on success onReloadSuccess
   * refreshes all screen data.
   */
  public void updateShelves() {
    List books = getSelectedBooks();
    BookList bookList = new BookList();
    bookList.items = books;
    io.reactivex.disposables.Disposable disposable = this.bookStore.execute(bookList)
        .subscribe(result -> this.onReloadSuccess((ActionResult) result), throwable -> logNetworkError((Throwable) throwable));
    this.disposables.add(disposable);
  }

  public LiveData getHasUnread() {
    return this.hasUnread;
  }

  /**
   * With an empty selection this signals emptyState and leaves hasUnread unchanged. Otherwise it
   * casts each mapped item to Book and reports true as soon as one has downloadStatus 1.
   */
  public void checkUnread() {
    List selectedBooks = getSelectedBooks();
    if (selectedBooks.isEmpty()) {
      this.emptyState.signal();
      return;
    }

    boolean hasUnread = false;
    for (Object obj : selectedBooks) {
      if (((Book) obj).downloadStatus == 1) {
        hasUnread = true;
        break;
      }
    }
    this.hasUnread.setValue(hasUnread);
  }

  public LiveData getEmptyState() { return this.emptyState; }

  public LiveData getBook() { return this.book; }

  public LiveData getBookReady() { return this.bookReady; }

  public LiveData getSelectedTag() { return this.selectedTag; }

  public LiveData getRefreshEvent() { return this.refreshEvent; }
}
