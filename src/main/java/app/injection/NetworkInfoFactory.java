package app.injection;

import android.content.Context;
import app.library.db.DatabaseHelper;
import b6.a_2;
import app.inject3.c_2;
import app.inject3.f_2;

/**
 * Supplies a DatabaseHelper built from the provided Context, new on every get(). NetworkModule and
 * several AppModule methods take it as input.
 */
public final class NetworkInfoFactory implements c_2<DatabaseHelper> {

  private final AppModule module;
  private final a_2<Context> contextProvider;

  public NetworkInfoFactory(AppModule module, a_2<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public DatabaseHelper get() {
    return createNetworkInfo(module, contextProvider.get());
  }

  public static NetworkInfoFactory create(
      AppModule module, a_2<Context> contextProvider) {
    return new NetworkInfoFactory(module, contextProvider);
  }

  public static DatabaseHelper createNetworkInfo(AppModule module, Context context) {
    return f_2.e(module.createNetworkInfo(context));
  }
}
