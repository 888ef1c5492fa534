/*
 * Supplies DatabaseHelper. get() takes a Context from the held provider, and
 * AppModule.createNetworkInfo constructs a new helper from it on each call. The helper feeds
 * ConfigFactory, ManagerFactory, RepoBindingFactory and RepositoryFactory through their providers.
 */
package app.injection;

import android.content.Context;
import app.library.db.DatabaseHelper;
import javax.inject.Provider;
import app.inject3.ScopedProvider;
import dagger.internal.Preconditions;

public final class NetworkInfoFactory implements ScopedProvider<DatabaseHelper> {

  private final AppModule module;
  private final Provider<Context> contextProvider;

  public NetworkInfoFactory(AppModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public DatabaseHelper get() {
    return createNetworkInfo(module, contextProvider.get());
  }

  public static NetworkInfoFactory create(
      AppModule module, Provider<Context> contextProvider) {
    return new NetworkInfoFactory(module, contextProvider);
  }

  /**
   * A null from the module throws NullPointerException.
   */
  public static DatabaseHelper createNetworkInfo(AppModule module, Context context) {
    return Preconditions.checkNotNullFromProvides(module.createNetworkInfo(context));
  }
}
