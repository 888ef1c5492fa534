package app.injection;

import app.library.db.DatabaseHelper;
import b6.a_2;
import app.inject3.c_2;
import app.inject3.f_2;
import http.RequestConfig;

/**
 * Supplies a RequestConfig for the default web host. Every get() yields a new config bound to the
 * DatabaseHelper the provider returns at that moment.
 */
public final class ConfigFactory implements c_2<RequestConfig> {

  private final NetworkModule module;
  private final a_2<DatabaseHelper> contextProvider;

  public ConfigFactory(NetworkModule module, a_2<DatabaseHelper> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public RequestConfig get() {
    return createRequestConfig(module, contextProvider.get());
  }

  public static ConfigFactory create(
      NetworkModule module, a_2<DatabaseHelper> contextProvider) {
    return new ConfigFactory(module, contextProvider);
  }

  public static RequestConfig createRequestConfig(
      NetworkModule module, DatabaseHelper databaseHelper) {
    return f_2.e(module.createRequestConfig(databaseHelper));
  }
}
