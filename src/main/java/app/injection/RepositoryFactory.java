package app.injection;

import app.library.db.DatabaseHelper;
import app.net.ReaderSettings;
import b6.a_2;
import app.inject3.c_2;
import app.inject3.f_2;
import network.RequestApi;

/**
 * Builds ReaderSettings from a DatabaseHelper and a RequestApi. Both providers are resolved again
 * on every get().
 */
public final class RepositoryFactory implements c_2<ReaderSettings> {

  private final AppModule module;
  private final a_2<DatabaseHelper> firstProvider;
  private final a_2<RequestApi> secondProvider;

  public RepositoryFactory(
      AppModule module,
      a_2<DatabaseHelper> firstProvider,
      a_2<RequestApi> secondProvider) {
    this.module = module;
    this.firstProvider = firstProvider;
    this.secondProvider = secondProvider;
  }

  @Override
  public ReaderSettings get() {
    // Java evaluates arguments left to right, so the DatabaseHelper provider runs before the
    // RequestApi provider.
    return createRepoBinding(module, firstProvider.get(), secondProvider.get());
  }

  public static RepositoryFactory create(
      AppModule module,
      a_2<DatabaseHelper> firstProvider,
      a_2<RequestApi> secondProvider) {
    return new RepositoryFactory(module, firstProvider, secondProvider);
  }

  public static ReaderSettings createRepoBinding(
      AppModule module, DatabaseHelper databaseHelper, RequestApi requestApi) {
    return f_2.e(module.createRepoBinding(databaseHelper, requestApi));
  }
}
