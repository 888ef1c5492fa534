/*
 * Builds the app's concrete services from a Context, BookDao, DatabaseHelper or RequestApi, and
 * every method constructs a new object on each call. The factory classes in this package each call
 * one of these methods per get() and null-check the result. Nothing here caches, so two consumers
 * share an object only when they are handed the same instance.
 */
package app.injection;

import android.content.Context;
import analytics.AnalyticsLogger;
import analytics.FirebaseLogger;
import app.library.db.DatabaseHelper;
import app.net.ActionFactory;
import app.util.Availability;
import app.net.DataActions;
import app.net.MenuActions;
import app.net.ReaderSettings;
import app.net.RequestMapper;
import app.net.ResultSource;
import app.net.SettingsStore;
import app.net.StateSource;
import app.net.ViewStateSource;
import app.notes.BitmapStorage;
import app.notes.NetworkChecker;
import app.notes.NoteFileAdapter;
import app.notes.NoteRecordAdapter;
import app.notes.NoteSourceAdapter;
import app.notes.PrimarySourceAdapter;
import app.notes.ProviderAdapter;
import app.notes.SettingsAdapter;
import app.notes.SettingsStoreAdapter;
import app.notes.SourceStatusAdapter;
import app.session.BookDatabase;
import app.session.PreferenceStore;
import com.nortavia.arabook.BaseApplication;
import dao.BookDao;
import network.RequestApi;
import app.action.ActionContext;

public class AppModule {

  /**
   * Each call makes a new ActionContext, but both of its methods return RxJava's shared
   * schedulers, so any two instances schedule work identically.
   */
  public ActionContext createSubscriber() {
    return new ActionContext() {
      @Override
      public io.reactivex.Scheduler computation() {
        return io.reactivex.schedulers.Schedulers.computation();
      }

      @Override
      public io.reactivex.Scheduler mainThread() {
        return io.reactivex.android.schedulers.AndroidSchedulers.mainThread();
      }
    };
  }

  /**
   * This method takes the DatabaseHelper first. createRepository takes the RequestApi first.
   * RepositoryFactory and RepoBindingFactory must pass arguments in these two different orders.
   */
  public ReaderSettings createRepoBinding(DatabaseHelper databaseHelper, RequestApi requestApi) {
    return new SettingsStoreAdapter(databaseHelper, requestApi);
  }

  public Availability createReceiver(Context context) {
    return new NetworkChecker(context);
  }

  public PreferenceStore createService(Context context) {
    return new PreferenceStore(context);
  }

  public BaseApplication.ResourceHelper createAppInfo(Context context) {
    return new BaseApplication.ResourceHelper(context.getResources());
  }

  public ResultSource createStoreBinding(RequestApi callFactory) {
    return new PrimarySourceAdapter(callFactory);
  }

  public DataActions createViewHolder(Context context, BookDao localStore) {
    return new BitmapStorage(context, localStore);
  }

  /**
   * Each call opens a new BookDatabase. The view holder, listener and local store share one
   * BookDao only if they are all handed the same instance.
   */
  public BookDao createLocalStoreHolder(Context context) {
    // The fully qualified name is needed because the simple name BookDatabase here means the
    // imported app.session.BookDatabase, which createSettings returns.
    return new app.library.db.BookDatabase(context);
  }

  public MenuActions createListener(BookDao localStore) {
    return new NoteFileAdapter(localStore);
  }

  public RequestMapper createPresenter(RequestApi callFactory) {
    return new NoteSourceAdapter(callFactory);
  }

  public DatabaseHelper createNetworkInfo(Context context) {
    return new DatabaseHelper(context);
  }

  public BookDatabase createSettings(Context context) {
    return new BookDatabase(context);
  }

  public ActionFactory createLocalStore(BookDao localStoreHolder) {
    return new NoteRecordAdapter(localStoreHolder);
  }

  /**
   * This method takes the RequestApi first and hands both arguments to SettingsAdapter in that
   * order.
   */
  public SettingsStore createRepository(RequestApi mainCallFactory, DatabaseHelper networkInfo) {
    return new SettingsAdapter(mainCallFactory, networkInfo);
  }

  /**
   * The logger receives whichever PreferenceStore the caller passes; createService makes a new one
   * on each call.
   */
  public AnalyticsLogger createDownloader(Context context, PreferenceStore service) {
    return new FirebaseLogger(context, service);
  }

  public ViewStateSource createAdapter(RequestApi callFactory) {
    return new ProviderAdapter(callFactory);
  }

  public StateSource createBinding(RequestApi callFactory) {
    return new SourceStatusAdapter(callFactory);
  }
}
