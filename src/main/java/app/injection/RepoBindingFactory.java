package app.injection;

import app.library.db.DatabaseHelper;
import app.net.SettingsStore;
import b6.a_2;
import app.inject3.c_2;
import app.inject3.f_2;
import network.RequestApi;

/**
 * Supplies SettingsStore. Unlike RepositoryFactory, the RequestApi comes first and the
 * DatabaseHelper second, matching AppModule.createRepository.
 */
public final class RepoBindingFactory implements c_2<SettingsStore> {

  private final AppModule module;
  private final a_2<RequestApi> firstProvider;
  private final a_2<DatabaseHelper> secondProvider;

  public RepoBindingFactory(
      AppModule module,
      a_2<RequestApi> firstProvider,
      a_2<DatabaseHelper> secondProvider) {
    this.module = module;
    this.firstProvider = firstProvider;
    this.secondProvider = secondProvider;
  }

  @Override
  public SettingsStore get() {
    // Both providers are resolved on each call, RequestApi before DatabaseHelper.
    return createRepository(module, firstProvider.get(), secondProvider.get());
  }

  public static RepoBindingFactory create(
      AppModule module,
      a_2<RequestApi> firstProvider,
      a_2<DatabaseHelper> secondProvider) {
    return new RepoBindingFactory(module, firstProvider, secondProvider);
  }

  public static SettingsStore createRepository(
      AppModule module, RequestApi requestApi, DatabaseHelper databaseHelper) {
    return f_2.e(module.createRepository(requestApi, databaseHelper));
  }
}
